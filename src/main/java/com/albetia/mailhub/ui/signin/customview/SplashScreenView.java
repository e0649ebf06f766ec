package com.albetia.mailhub.ui.signin.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A progress overlay shown over a form while a sign-in runs.
 */
public class SplashScreenView extends FrameLayout {

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99FFFFFF);
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * Shows the overlay, or hides it.
     */
    public void restartCountdown(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
