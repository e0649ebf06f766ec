// Stand-in for Google Mobile Ads' banner view; see com.google.android.gms.ads.AdListener. It
// shows a grey bar with the word "Ad" once loaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private AdListener listener;
    private int heightDp = 50;

    public PublisherAdView(Context context) {
        super(context);
    }

    /**
     * Only the first size's height is kept, and an empty call leaves 50 dp.
     */
    public void setAdSizes(AdSize... sizes) {
        if (sizes.length > 0) {
            heightDp = sizes[0].getHeight();
        }
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Each load reports onAdLoaded and never fails, reusing the first placeholder on later loads.
     */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getChildCount() == 0) {
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.GRAY);
                int height = (int) (heightDp * getResources().getDisplayMetrics().density);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }
}
