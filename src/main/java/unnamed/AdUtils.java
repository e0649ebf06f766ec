package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the banner of a screen and the full-screen ad.
 */
public class AdUtils {
    public static void loadBanner(Activity activity, FrameLayout container) {
        BannerAds.showBannerAd(container);
    }

    public static InterstitialAd loadInterstitial(Context context, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdUnitIds.INTERSTITIAL);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }
}
