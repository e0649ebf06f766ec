/*
 * Builds a three-button alert dialog around an inflated layout and passes the positive and
 * negative choices to a ConfirmDialogListener that the caller sets before showing it. The neutral
 * button only closes the dialog.
 */
package com.albetia.mailhub.ui.setting;

import com.albetia.mailhub.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.albetia.mailhub.ui.base.DelayedFragment;

public class ConfirmDialogFragment extends DelayedFragment {

	/**
	 * onConfirm runs for the positive button and onCancel for the negative one; neither runs for
	 * the neutral button.
	 */
	public interface ConfirmDialogListener {
		void onConfirm();
		void onCancel();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

    	// The parent is null because AlertDialog attaches the view itself through setView.
    	View dialogView = LayoutInflater.from(getContext()).inflate(2131492934, null);

        return new AlertDialog.Builder(getActivity())
        	.setView(dialogView)
        	.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
		            if (listener != null)
						listener.onCancel();
				}
			})
			.setNeutralButton(R.string.later, null)
        	.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			        if (listener != null)
						listener.onConfirm();
				}
			}).create();
    }

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}

	/**
	 * Stays null until setListener is called; while it is null, the checks make both buttons plain
	 * dismissals.
	 */
	ConfirmDialogListener listener;
	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;

	}


}
