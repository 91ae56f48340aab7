package selvovel.moviebrowser1.models;

import java.util.ArrayList;

/**
 * The response's "data" object. The API leaves "movies" out when nothing matches, so the list is
 * then empty, never null.
 */
public class Data {
    ArrayList<Movies> movies;

    public ArrayList<Movies> getArrayList() {
        if (movies == null)
            movies = new ArrayList<>();
        return movies;
    }
}
