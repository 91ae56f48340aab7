/*
 * Pairs an int image value with a text label, both public.
 */
package selvovel.moviebrowser1.models;

public class NavigationDrawerModel {

    public int image;
    public String text;

    public NavigationDrawerModel(int image, String text){
        this.image = image;
        this.text  = text;
    }

}
