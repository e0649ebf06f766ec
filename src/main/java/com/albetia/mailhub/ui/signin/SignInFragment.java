package com.albetia.mailhub.ui.signin;

import com.albetia.mailhub.data.local.ProviderRegistry;

/**
 * Sign-in with an address and password.
 */
public class SignInFragment {

    /**
     * Whether the provider list knows the address's domain.
     */
    public static boolean isKnownProvider(String email) {
        return ProviderRegistry.getInstance().findProviderByEmail(email) != null;
    }
}
