/*
 * Holds one movies response: a data object whose list the fragment shows, plus a status and a
 * status message, each read through a getter.
 */
package selvovel.moviebrowser1.models;

public class MoviesApi {
    Data data;
    String status;
    String status_message;

    public Data getData(){
        return data;
    }

    public String getStatus(){
        return status;
    }

    public String getStatus_message(){
        return status_message;
    }

}
