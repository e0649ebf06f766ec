package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Animation helper for visibility changes
 */
public class FadeScaleAnimations {


    /**
     * Duration in milliseconds, shared by every set that animateVisibility starts.
     */
    private static int animDuration = 200;

    public static final AlphaAnimation DIM_ANIMATION;

    static {
        // Goes from full to half opacity; no duration is set here.
        DIM_ANIMATION = new AlphaAnimation(1f, 0.5f);
    }

    /**
     * Animate view visibility with fade + scale
     */
    public static void animateVisibility(View view, boolean visible) {
        // Passing true makes both child animations share one interpolator. Scaling pivots at the
        // view's top-left corner, and visibility itself is never changed.
        AnimationSet set = new AnimationSet(true);

        if (visible) {
            // Showing: fade in + scale up
            set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            set.addAnimation(new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f));
        } else {
            // Hiding: fade out + scale down
            set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            set.addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f));
        }

        set.setDuration(animDuration);
        view.startAnimation(set);
    }
}
