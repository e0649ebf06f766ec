// Stand-in for Google Mobile Ads' banner request; see com.google.android.gms.ads.AdListener.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
