/*
 * Shows a reusable single-input dialog with a title, one text field and two buttons, which
 * subclasses configure through the setters. onCreateView inflates the layout and binds the views
 * through Butter Knife, so any setter that touches a view works only after it has run. onResume
 * then stretches the window to the screen width. Button clicks are forwarded to one
 * OnDialogActionListener, which receives the field's text on confirm and is dropped on detach.
 */
package com.albetia.mailhub.ui.setting.signature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class BaseDialog extends DialogFragment {

    /**
     * Set in onAttach and null until the fragment is attached.
     */
    public Context context;

    @BindView(2131296807) TextView tvTile;
    @BindView(2131296450) EditText edtContent;
    @BindView(2131296342) Button btnLeft;
    @BindView(2131296357) Button btnRight;

    /**
     * Receives both button actions. It is cleared in onDetach so the dialog stops calling back
     * once it leaves its host.
     */
    private OnDialogActionListener listener;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getArguments();
    }

    @Override public void onResume() {
        super.onResume();
        // Applied on each resume, after the dialog has been shown, so the full-width layout is set
        // on the live window.
        applyWindowLayout();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be requested before the dialog's content view is set, which
        // DialogFragment does after onCreateView returns. Requesting it later throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(2131492932, container, false);
        // Binding must finish before any setter below runs, since the setters dereference the
        // bound fields.
        bindViews(view);

        return view;
    }

    @Override public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @OnClick({
            2131296342,
            2131296357
    }) void onClick(View view) {
        // Dispatches by the clicked view's id. Without a listener both cases do nothing.
        switch (view.getId()) {
            case 2131296342:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case 2131296357:
                if (listener != null) {
                    // Hands over the field's text as it stands, so an untouched empty field yields
                    // an empty string.
                    listener.onConfirm(edtContent.getText().toString());
                }
                break;
        }
    }

    @OnClick(2131296342) public void onClickLeft() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Sizes the window to the full display width in pixels and lets the height follow the content.
     * For example, a 1080-pixel-wide display gives a 1080-pixel-wide dialog centred on screen.
     */
    public void applyWindowLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        Window window = getDialog().getWindow();
        window.setLayout(width, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void setTitle(String title) {
        tvTile.setText(title);
    }

    public void setLeftButtonVisible(boolean visible) {
        btnLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonVisible(boolean visible) {
        btnRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting a label also makes the button visible, so a button hidden earlier reappears.
     * setLeftButtonText does the same for the left button.
     */
    public void setRightButtonText(String text) {
        setRightButtonVisible(true);
        btnRight.setText(text);
    }

    public void setLeftButtonText(String text) {
        setLeftButtonVisible(true);
        btnLeft.setText(text);
    }

    public void setContent(String sContent) {
        edtContent.setText(sContent);
        // The caret move is posted rather than done inline, so it runs on a later pass of the main
        // thread. It then sits at the end of the text, e.g. position 12 for a 12-character
        // signature.
        edtContent.post(new Runnable() {
            @Override public void run() {
                edtContent.setSelection(edtContent.length());
            }
        });
    }

    public void setListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    public interface OnDialogActionListener {
        void onCancel();

        void onConfirm(String content);
    }
}
