/*
 * A one-method callback contract; implementers decide what close does.
 */
package selvovel.moviebrowser1.activity;

public interface DrawerCloser {
    public void close();
}
