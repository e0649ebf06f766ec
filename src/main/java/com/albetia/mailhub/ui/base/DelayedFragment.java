package com.albetia.mailhub.ui.base;

import android.os.Handler;

public class DelayedFragment extends BaseFragment {

    // Runs the superclass call 150 ms later
    @Override
    public void dismiss() {
        // new Handler() binds to the calling thread's Looper, so dismiss() must run on a thread that has
        // one.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            dismissSafely();
        }, 150L);
    }

    /**
     * Exceptions from the delayed superclass call are printed and not thrown out of the Handler.
     */
    private void dismissSafely() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
