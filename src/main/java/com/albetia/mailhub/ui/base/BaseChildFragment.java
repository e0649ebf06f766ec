package com.albetia.mailhub.ui.base;

import android.content.Context;
import android.content.Intent;

import unnamed.PreferenceUtils;

public class BaseChildFragment extends android.support.v4.app.h {

    public final String className = this.getClass().getSimpleName();

    public Context context;

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }

    @Override
    public void a(Intent intent) {
        android.support.v4.app.i activity = q();
        if (activity instanceof BaseActivity) {
            PreferenceUtils.putValue(activity, "KEY_APP_IS_UNLOCKED", true);

            ((BaseActivity) activity).startActivity(intent);
        }
    }
}
