package com.albetia.mailhub.ui.base;

import android.os.Handler;

public class DelayedFragment extends BaseFragment {

    // Runs the superclass call 150 ms later
    @Override
    public void f() {
        DelayedFragment fragment = this;
        // new Handler() binds to the calling thread's Looper, so f() must run on a thread that has
        // one.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            fragment.resumeSafely();
        }, 150L);
    }

    /**
     * Exceptions from the delayed superclass call are printed and not thrown out of the Handler.
     */
    private void resumeSafely() {
        try {
            super.f();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
