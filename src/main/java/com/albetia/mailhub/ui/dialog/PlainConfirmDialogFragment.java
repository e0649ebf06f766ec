/*
 * Confirms a delete with the "don't ask again" checkbox hidden. Because onTvOkClicked is not
 * overridden, OK only notifies the listener and dismisses, and no preference is stored.
 */
package com.albetia.mailhub.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;

public class PlainConfirmDialogFragment extends ConfirmDialogFragment {
    public static PlainConfirmDialogFragment newInstance() {
        PlainConfirmDialogFragment fragment = new PlainConfirmDialogFragment();
        String title = BaseApplication.getInstance().getString(R.string.bottom_sheet_item_confirm_delete);

        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_TITLE", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setupConfirmCheckBox() {
        // GONE also removes the checkbox's space from the layout.
        cbConfirm.setVisibility(View.GONE);
    }
}
