/*
 * Binds ComposeMailActivity's compose screen views by ID and routes two button clicks to
 * target.onClick. The constructor also copies the reply and forward heading strings from the root
 * view's resources into the target's fields. unbind nulls the view fields, detaches both click
 * listeners and clears the target; the string fields keep their values. A second unbind throws
 * IllegalStateException.
 */
package com.albetia.mailhub.ui.compose;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.compose.customview.InputMoreMailsView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ComposeMailActivity_ViewBinding implements Unbinder {

    private ComposeMailActivity target;

    /**
     * Kept so unbind can detach the listener from the show-detail button.
     */
    private View btnShowDetailView;
    /**
     * Kept so unbind can detach the listener from the remove-reply button, which has no field of
     * its own on the target.
     */
    private View clickTargetView;

    public ComposeMailActivity_ViewBinding(final ComposeMailActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
        target.inputToMailsView = Utils.findRequiredViewAsType(source, R.id.input_mails_TO, "field 'inputToMailsView'", InputMoreMailsView.class);
        target.inputCcMailsView = Utils.findRequiredViewAsType(source, R.id.input_mails_CC, "field 'inputCcMailsView'", InputMoreMailsView.class);
        target.inputBccMailsView = Utils.findRequiredViewAsType(source, R.id.input_mails_BCC, "field 'inputBccMailsView'", InputMoreMailsView.class);
        target.edtSubject = Utils.findRequiredViewAsType(source, R.id.edt_subject, "field 'edtSubject'", EditText.class);
        target.edtComposeMail = Utils.findRequiredViewAsType(source, R.id.edt_compose_mail, "field 'edtComposeMail'", EditText.class);
        target.rvAttachFiles = Utils.findRequiredViewAsType(source, R.id.rv_attach_files, "field 'rvAttachFiles'", RecyclerView.class);
        target.lnlAttachFiles = Utils.findRequiredView(source, R.id.lnl_info_attach_files, "field 'lnlAttachFiles'");
        target.tvAllSize = Utils.findRequiredViewAsType(source, R.id.tv_all_size_select, "field 'tvAllSize'", TextView.class);
        // The same view is both the btnShowDetailMail field, cast to ImageButton, and the source
        // of the clicks.
        View view = Utils.findRequiredView(source, R.id.btn_show_detail_mail, "field 'btnShowDetailMail' and method 'onClick'");
        target.btnShowDetailMail = Utils.castView(view, R.id.btn_show_detail_mail, "field 'btnShowDetailMail'", ImageButton.class);
        btnShowDetailView = view;
        // DebouncingOnClickListener drops clicks that follow too soon after one it has accepted,
        // so a double tap reaches target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.lnlDetailMail = Utils.findRequiredView(source, R.id.lnl_detail_mail, "field 'lnlDetailMail'");
        target.wvDetailReplyMail = Utils.findRequiredViewAsType(source, R.id.wv_detail_reply_mail, "field 'wvDetailReplyMail'", WebView.class);
        target.edtMySignature = Utils.findRequiredViewAsType(source, R.id.edt_my_signature, "field 'edtMySignature'", EditText.class);
        // Only a click handler is bound here; no target field receives this view.
        view = Utils.findRequiredView(source, R.id.btn_remove_reply_mail, "method 'onClick'");
        clickTargetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The strings are read once, at bind time, from the context of the root view.
        Resources resources = source.getContext().getResources();
        target.titleFwd0 = resources.getString(R.string.title_show_fwd_to);
        target.titleFwd = resources.getString(R.string.title_show_fwd_content);
        target.titleReply0 = resources.getString(R.string.title_show_reply_to);
        target.titleReply = resources.getString(R.string.title_show_reply_content);
        target.titleForwardFirst = resources.getString(R.string.title_show_fwd_first);
        target.titleFwdTo = resources.getString(R.string.title_show_fwd_from);
        target.titelDateFwd = resources.getString(R.string.title_show_fwd_date);
        target.titleSubjectFwd = resources.getString(R.string.title_show_fwd_subject);
        target.titleFromReply = resources.getString(R.string.title_show_from_reply);
    }

    @Override
    public void unbind() {
        ComposeMailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.viewBannerAds = null;
        target.inputToMailsView = null;
        target.inputCcMailsView = null;
        target.inputBccMailsView = null;
        target.edtSubject = null;
        target.edtComposeMail = null;
        target.rvAttachFiles = null;
        target.lnlAttachFiles = null;
        target.tvAllSize = null;
        target.btnShowDetailMail = null;
        target.lnlDetailMail = null;
        target.wvDetailReplyMail = null;
        target.edtMySignature = null;

        // Removing the listeners drops the anonymous classes that hold the target, so the views no
        // longer reach the activity after unbind.
        btnShowDetailView.setOnClickListener(null);
        btnShowDetailView = null;
        clickTargetView.setOnClickListener(null);
        clickTargetView = null;
    }
}
