// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: ads are
// plain placeholders that load at once and call their listener.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
