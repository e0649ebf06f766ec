// Stand-in for Google Play services' account-token service (com.google.android.gms.auth), which
// is not served here: no Google account can be signed in, so every token request is refused.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        throw new GoogleAuthException("No Google account service on this device");
    }
}
