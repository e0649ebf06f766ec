/*
 * Turns BaseDialog into a signature editor. newInstance stores the current signature in the
 * arguments and onCreate reads it back. onCreateView fills the title, button labels and field once
 * the base class has bound the views. Saving hands the field's text to an OnSignatureListener and
 * dismisses; cancelling only dismisses. The listener comes from the host when it implements the
 * interface, or from setSignatureListener, and is cleared on detach.
 */
package com.albetia.mailhub.ui.setting.signature;

import com.albetia.mailhub.R;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.albetia.mailhub.data.local.AccountManager;

public class ChangeSignatureDialog extends BaseDialog {

    /**
     * Separate from BaseDialog's listener. The base one relays button presses to the anonymous
     * adapter in setupViews, while this one receives the saved text.
     */
    private OnSignatureListener listener;

    private String currentSignature;

    public static ChangeSignatureDialog newInstance(String currentSignature) {
        ChangeSignatureDialog dialog = new ChangeSignatureDialog();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so the value is available again if the framework recreates
        // the fragment.
        bundle.putString("CUR_SIGNATURE", currentSignature);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            currentSignature = getArguments().getString("CUR_SIGNATURE");
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Only replaces the listener when the host implements the interface. Otherwise a listener
        // passed to setSignatureListener before attachment is kept.
        if (context instanceof OnSignatureListener) {
            listener = (OnSignatureListener) context;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews must follow the super call, which inflates and binds the views that the
        // setters write to.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setupViews();

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Asks for the soft keyboard to be shown as soon as the dialog window appears, so the user
        // can type straight away.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @Override public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnSignatureListener {
        void onSignatureSaved(String signature);
    }

    public void setSignatureListener(OnSignatureListener listener) {
        this.listener = listener;
    }

    private void setupViews() {
        setTitle(AccountManager.getCurrentAccount().getAccountEmail());
        setLeftButtonText(getString(R.string.cancel));
        setRightButtonText(getString(R.string.save));
        // A null or empty signature leaves the field blank instead of writing an empty value.
        if (!TextUtils.isEmpty(currentSignature)) {
            setContent(currentSignature);
        }

        setListener(new OnDialogActionListener() {
            @Override public void onCancel() {
                dismiss();
            }

            // Passes the text on even if it is empty, then calls dismiss() whether or not a listener is
            // set.
            @Override public void onConfirm(String content) {
                if (listener != null) {
                    listener.onSignatureSaved(content);
                }
                dismiss();
            }
        });

    }

}
