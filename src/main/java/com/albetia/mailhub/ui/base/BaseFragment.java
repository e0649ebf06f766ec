package com.albetia.mailhub.ui.base;

import android.os.Bundle;

public class BaseFragment extends android.support.v4.app.g {

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
        // Runs after the superclass has handled the bundle.
        a(1, h());
    }
}
