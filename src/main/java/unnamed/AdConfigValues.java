package unnamed;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * Ad settings shared by the banners.
 */
public class AdConfigValues {
    public static final PublisherAdRequest AD_REQUEST = new PublisherAdRequest.Builder().build();

    /**
     * Sender addresses the validator knows; none are listed.
     */
    public static class KnownList {
        public static String[] values = {};
    }
}
