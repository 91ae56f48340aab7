/*
 * Exposes one permission name as a string constant for code.
 */
package selvovel.moviebrowser1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="selvovel.moviebrowser1.permission.C2D_MESSAGE";
    }

}
