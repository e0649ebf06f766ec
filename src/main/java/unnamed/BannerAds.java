package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.mailhub.BaseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Manages banner ad views and their loading
 */
public class BannerAds {

    /**
     * One slot per ad unit id, filled lazily by getAdView and reused after that.
     */
    private static PublisherAdView[] adViews = new PublisherAdView[AdUnitIds.IDS.length];
    /**
     * Fixed length three: an index passed to attachAd must be below both this length and
     * AdUnitIds.IDS.length.
     */
    private static boolean[] adLoaded = new boolean[]{false, false, false};


    /**
     * Creates every view up front and starts its load, so later attachAd calls find it cached.
     */
    public static void preloadAds(Context context) {
        for (int i = 0; i < AdUnitIds.IDS.length; i++) {
            getAdView(i);
        }
    }


    /**
     * Each view is created once per index on the application instance, so it is not bound to any
     * one screen. Exceptions during setup are swallowed. The slot can then stay null, or hold a
     * partly configured view if the failure came after construction.
     */
    public static PublisherAdView getAdView(int i) {
        if (adViews[i] == null) {
            try {
                adViews[i] = new PublisherAdView(BaseApplication.getInstance());
                adViews[i].setAdSizes(AdSize.BANNER);
                adViews[i].setAdUnitId(AdUnitIds.IDS[i]);
                adViews[i].setVisibility(View.VISIBLE);
                adViews[i].loadAd(AdConfigValues.AD_REQUEST);
            } catch (Exception e) {
            }
        }
        return adViews[i];
    }


    /**
     * Main banner ad
     */
    public static void showBannerAd(ViewGroup container) {
        attachAd(container, 0, View.GONE);
    }


    /**
     * Secondary banner ad
     */
    public static void showSecondBannerAd(ViewGroup container) {
        attachAd(container, 1, View.GONE);
    }


    /**
     * Attaches the banner ad at the given index to the container
     */
    public static void attachAd(final ViewGroup container, final int adIndex, final int invisibleVisibility) {
        // Returns before touching the container, so its visibility stays as the caller left it.
        if (AppUtils.isAppPurchased()) {
            AppLog2.log("App is purchased, not showing ads");
            return;
        }
        // Keeps the container hidden until a load has finished; callers choose GONE or another
        // hidden state.
        container.setVisibility(invisibleVisibility);
        final PublisherAdView adView = getAdView(adIndex);

        if (adView == null) return;

        // A view can have only one parent, so it is detached from its previous container first;
        // otherwise addView below throws IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        if (adLoaded[adIndex]) {
            // Already loaded, show the container after a short delay
            new Handler().postDelayed(() -> makeVisible(container), 300);
        } else {
            adView.loadAd(AdConfigValues.AD_REQUEST);
        }

        // The listener is replaced on every attach, so only the most recent container reacts. A failed
        // load hides it again; a finished load records this index as loaded and shows it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                container.setVisibility(invisibleVisibility);
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded[adIndex] = true;
                container.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The toast appears only when the device is offline.
                if (!NetworkUtil.isConnected(BaseApplication.getInstance())) {
                    ToastHelper.showToastResource(2131689679);
                }
            }
        });
        container.addView(adView);
    }

    private static void makeVisible(ViewGroup container) {
        container.setVisibility(View.VISIBLE);
    }


}
