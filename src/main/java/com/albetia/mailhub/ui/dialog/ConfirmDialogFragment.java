/*
 * Shows a confirmation dialog whose title comes from the "BUNDLE_KEY_TITLE" argument, which is
 * read in onCreate and applied in onCreateView after ButterKnife binds the views. Tapping OK
 * notifies the optional OkListener and then dismisses the dialog, while Cancel only dismisses it.
 * Subclasses customise the dialog through initViews, setupConfirmCheckBox and onTvOkClicked, which
 * touch the views only while they are bound.
 */
package com.albetia.mailhub.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.base.DelayedFragment;

public class ConfirmDialogFragment extends DelayedFragment {
    Unbinder unbinder;
    @BindView(R.id.tv_title_confirm)
    TextView tvTitleConfirm;
    @BindView(R.id.cb_confirm)
    public CheckBox cbConfirm;

    /**
     * Stays empty when no arguments were set.
     */
    private String title = "";
    private OkListener okListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getString returns null when the key is absent.
            title = getArguments().getString("BUNDLE_KEY_TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tap outside the dialog cancels it without reaching either click handler.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_base_thong_bao, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must come after binding, because initViews and setupConfirmCheckBox use the bound views,
        // including subclass overrides that touch cbConfirm.
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        tvTitleConfirm.setText(title);
        setupConfirmCheckBox();
    }

    // Shows the "don't ask again" checkbox; subclasses may hide it.
    public void setupConfirmCheckBox() {
        cbConfirm.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners; a second unbind throws, so this must run
        // once per bind.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_ok)
    public void onTvOkClicked() {
        // The listener is optional. With none set, OK behaves like Cancel apart from whatever a
        // subclass does after calling super.
        if (okListener != null) {
            okListener.onClickOk();
        }
        dismiss();
    }

    @OnClick(R.id.tv_cancel)
    public void onTvCancelClicked() {
        dismiss();
    }

    /**
     * Must be set before the user taps OK, because the click uses whichever listener is current at
     * that moment.
     */
    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public interface OkListener {
        void onClickOk();
    }
}
