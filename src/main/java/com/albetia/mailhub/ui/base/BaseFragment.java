/*
 * DialogFragment base whose onCreate removes the dialog title while keeping the current theme.
 */
package com.albetia.mailhub.ui.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class BaseFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, getTheme());
    }
}
