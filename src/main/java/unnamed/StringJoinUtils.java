package unnamed;

import android.text.TextUtils;

/**
 * Joins words with a single space, as in "Re: subject".
 */
public class StringJoinUtils {
    public static String join(String... parts) {
        return TextUtils.join(" ", parts);
    }
}
