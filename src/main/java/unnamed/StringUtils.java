package unnamed;

import android.text.TextUtils;

/**
 * The app's string helpers.
 */
public class StringUtils {
    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True for null, "" or white space only.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * True when the text holds HTML markup.
     */
    public static boolean isHtml(String text) {
        return text != null && text.matches("(?s).*<(html|body|div|p|br|span|table|a|b|i|img|font)\\b[^>]*>.*");
    }

    /**
     * The text in lower case and without accents, so that a search for "e" finds "É".
     */
    public static String normalize(String text) {
        return java.text.Normalizer.normalize(text.toLowerCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * The parts written one after another, with no separator.
     */
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static boolean isEqual(String first, String second) {
        return TextUtils.equals(first, second);
    }
}
