/*
 * Fragment base that keeps the Context received in onAttach and routes startActivity through a
 * hosting BaseActivity after setting the KEY_APP_IS_UNLOCKED preference to true; with any other
 * host it uses the default fragment startActivity.
 */
package com.albetia.mailhub.ui.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import unnamed.PreferenceUtils;

public class BaseChildFragment extends Fragment {

    public final String className = this.getClass().getSimpleName();

    /**
     * Null until onAttach runs.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void startActivity(Intent intent) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            PreferenceUtils.putValue(activity, "KEY_APP_IS_UNLOCKED", true);

            ((BaseActivity) activity).startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }
}
