/*
 * Confirms emptying spam or trash, and records a "don't ask again" choice when the user ticks the
 * checkbox before tapping OK.
 */
package com.albetia.mailhub.ui.dialog;

import android.os.Bundle;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;

import io.paperdb.Paper;

public class DeleteConfirmDialogFragment extends ConfirmDialogFragment {
    public static DeleteConfirmDialogFragment newInstance(int mode) {
        DeleteConfirmDialogFragment fragment = new DeleteConfirmDialogFragment();

        String title;
        // Mode 1 picks the empty-spam title, and every other value falls back to empty-trash.
        if (mode == 1) {
            title = BaseApplication.getInstance().getString(R.string.bottom_sheet_item_confirm_empty_spam);
        } else {
            title = BaseApplication.getInstance().getString(R.string.bottom_sheet_item_confirm_empty_trash);
        }

        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_TITLE", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onTvOkClicked() {
        super.onTvOkClicked();
        // The flag is only ever written as true, and only on OK. Cancel or an unticked box leaves
        // any stored value as it was.
        if (cbConfirm.isChecked()) {
            Paper.book().write("KEY_DONT_ASK_CONFIRM_DELETE", true);
        }
    }
}
