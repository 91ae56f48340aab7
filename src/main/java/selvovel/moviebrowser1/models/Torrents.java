package selvovel.moviebrowser1.models;

import java.io.Serializable;

/**
 * One torrent of a movie; the field names are the API's JSON keys.
 */
public class Torrents implements Serializable {
    String url;
    String quality;

    public String getUrl() {
        return url;
    }

    public String getQuality() {
        return quality;
    }
}
