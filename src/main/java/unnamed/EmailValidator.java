/*
 * Checks addresses two ways: trimmed input against Android's address pattern, and exact, untrimmed
 * membership in a configured list. Null is invalid.
 */
package unnamed;

import android.util.Patterns;

import java.util.Arrays;

public class EmailValidator {

    public static boolean isValidEmail(String email) {
        if (email == null) return false;

        email = email.trim();

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    public static boolean isInKnownList(String email) {

        return Arrays.asList(AdConfigValues.KnownList.values)
                .contains(email);
    }

}
