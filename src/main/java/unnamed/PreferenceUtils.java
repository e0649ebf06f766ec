/*
 * Reads and writes boolean settings in the default shared preferences. The static methods look up
 * the preferences from a context on each call, and putValue writes with apply. An instance keeps
 * the preferences for repeated reads, with false as the default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings in the default shared preferences.
 */
public class PreferenceUtils {
    private final SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putValue(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the new value can be read from memory at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getValue(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * False when the key was never written.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
