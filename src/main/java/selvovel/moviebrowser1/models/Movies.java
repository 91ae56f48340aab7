/*
 * Plain data holder for one movie as parsed from the list endpoint. Each field is read through a
 * getter, with no setters or checks. Fields absent from the JSON stay null, or 0 for year and
 * runtime, so callers must allow for null genres or torrents lists.
 */
package selvovel.moviebrowser1.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One movie of list_movies.json. Gson fills the fields, so their names are the API's JSON keys.
 * Serializable, since lists of movies travel as Intent extras.
 */
public class Movies implements Serializable {
    String url;
    String imdb_code;
    String title;
    int year;
    /**
     * Kept as a String, so a JSON number such as 7.5 is held as its text and the screens show it
     * as is.
     */
    String rating;
    int runtime;
    ArrayList<String> genres;
    String description_full;
    String yt_trailer_code;
    String background_image;
    String background_image_original;
    String medium_cover_image;
    String large_cover_image;
    ArrayList<Torrents> torrents;

    public String getUrl() {
        return url;
    }

    public String getImdb_code() {
        return imdb_code;
    }

    public String getTitle() {
        return title;
    }

    public int getYear() {
        return year;
    }

    public String getRating() {
        return rating;
    }

    public int getRuntime() {
        return runtime;
    }

    public ArrayList<String> getGenres() {
        return genres;
    }

    public String getDescription_full() {
        return description_full;
    }

    public String getYt_trailer_code() {
        return yt_trailer_code;
    }

    public String getBackground_image() {
        return background_image;
    }

    public String getBackground_image_original() {
        return background_image_original;
    }

    public String getMedium_cover_image() {
        return medium_cover_image;
    }

    public String getLarge_cover_image() {
        return large_cover_image;
    }

    public ArrayList<Torrents> getTorrents() {
        return torrents;
    }
}
