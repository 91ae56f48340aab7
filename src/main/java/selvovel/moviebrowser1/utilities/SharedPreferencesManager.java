/*
 * Reads and writes one int per key in the app-wide default preferences. putInteger uses apply, so
 * getInteger sees the new value at once while the disk write happens in the background.
 */
package selvovel.moviebrowser1.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Integer values kept in the app's default SharedPreferences.
 */
public class SharedPreferencesManager {

    public static int getInteger(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putInteger(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
