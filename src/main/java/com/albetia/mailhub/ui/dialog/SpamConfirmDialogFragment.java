/*
 * Confirms marking mail as spam or as not spam. On OK with the checkbox ticked, it stores a "don't
 * ask again" flag.
 */
package com.albetia.mailhub.ui.dialog;

import android.os.Bundle;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;

import io.paperdb.Paper;

public class SpamConfirmDialogFragment extends ConfirmDialogFragment {
    public static SpamConfirmDialogFragment newInstance(int mode) {
        SpamConfirmDialogFragment fragment = new SpamConfirmDialogFragment();

        String title;
        // Mode 5 selects the not-spam title, and any other mode gets the spam title.
        if (mode == 5) {
            title = BaseApplication.getInstance().getString(R.string.bottom_sheet_item_confirm_not_spam);
        } else {
            title = BaseApplication.getInstance().getString(R.string.bottom_sheet_item_confirm_spam);
        }

        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_TITLE", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onTvOkClicked() {
        super.onTvOkClicked();
        // Read after super has notified the listener and called dismiss; only a true value is ever
        // written.
        if (cbConfirm.isChecked()) {
            Paper.book().write("KEY_DONT_ASK_CONFIRM_SPAM", true);
        }
    }
}
