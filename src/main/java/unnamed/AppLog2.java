package unnamed;

import android.util.Log;

/**
 * The app's logger: each call joins its values with spaces into one logcat line.
 */
public class AppLog2 {
    public static final String TAG = "MailHub";

    private static String join(Object... values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(value);
        }
        return builder.toString();
    }

    public static void log(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void debug(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void logDebug(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void logValues(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void info(Object... values) {
        Log.i(TAG, join(values));
    }

    public static void logInfo(Object... values) {
        Log.i(TAG, join(values));
    }

    public static void warn(Object... values) {
        Log.w(TAG, join(values));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void exception(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
