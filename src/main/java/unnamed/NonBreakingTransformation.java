/*
 * A text transformation that shows each hyphen as a non-breaking hyphen and each space as a
 * no-break space, so a TextView won't wrap at them. The two parallel arrays pair each original
 * character with its replacement by position, and one lazily created instance is shared.
 */
package unnamed;

import android.text.method.ReplacementTransformationMethod;

public class NonBreakingTransformation extends ReplacementTransformationMethod {

    private static char hyphenPair[] = {'-', '\u2011'};
    private static char spacePair[] = {' ', '\u00A0'};

    private static char[] originalChars = {hyphenPair[0], spacePair[0]};
    private static char[] replacementChars = {hyphenPair[1], spacePair[1]};

    private static NonBreakingTransformation instance;

    private NonBreakingTransformation() {
    }

    /**
     * getInstance method for singleton implementation.
     *
     * @return single object
     */
    public static NonBreakingTransformation getInstance() {
        if (instance == null) {
            instance = new NonBreakingTransformation();
        }
        return instance;
    }

    @Override
    protected char[] getOriginal() {
        return originalChars;
    }

    @Override
    protected char[] getReplacement() {
        return replacementChars;
    }

}
