/*
 * Binds SignatureActivity's toolbar, two text views and ad container from the given layout root.
 * Taps on the signature row are routed to onClick through a debounced listener. Each lookup is
 * required, so a missing id throws at construction. unbind clears the fields and the row's
 * listener and may be called only once.
 */
package com.albetia.mailhub.ui.setting.signature;

import com.albetia.mailhub.R;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SignatureActivity_ViewBinding implements Unbinder {
  private SignatureActivity target;

  private View signatureViewClickView;

  public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvYourMail = Utils.findRequiredViewAsType(source, R.id.tv_your_mail, "field 'tvYourMail'", TextView.class);
    target.tvYourSignature = Utils.findRequiredViewAsType(source, R.id.tv_your_signature, "field 'tvYourSignature'", TextView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    // The row has no field on the activity. It is kept here only so unbind can remove its click
    // listener.
    view = Utils.findRequiredView(source, R.id.lnl_signature, "method 'onClick'");
    signatureViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SignatureActivity target = this.target;
    // target is nulled before the cleanup so a second unbind throws instead of repeating it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvYourMail = null;
    target.tvYourSignature = null;
    target.viewBannerAds = null;

    signatureViewClickView.setOnClickListener(null);
    signatureViewClickView = null;
  }
}
