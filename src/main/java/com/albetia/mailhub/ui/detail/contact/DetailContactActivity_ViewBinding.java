/*
 * Connects DetailContactActivity's annotated fields and its onClick method to views found under a
 * root view, and undoes that in unbind. The constructor looks up the toolbar, thumbnail, name,
 * address and ad container, assigning them into the activity. The thumbnail, address and search
 * button each get a click listener. Those three views are kept here so unbind can remove their
 * listeners.
 */
package com.albetia.mailhub.ui.detail.contact;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class DetailContactActivity_ViewBinding implements Unbinder {
  private DetailContactActivity target;

  private View thumbnailView;

  private View addressMailView;

  private View searchMailView;

  /**
   * The findRequired lookups throw if an id is missing under source, and the quoted text names the
   * field or method in that error.
   */
  public DetailContactActivity_ViewBinding(final DetailContactActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.img_thumbnail_contact_detail, "field 'imvThumbnail' and method 'onClick'");
    target.imvThumbnail = Utils.castView(view, R.id.img_thumbnail_contact_detail, "field 'imvThumbnail'", ImageView.class);
    thumbnailView = view;
    // Clicks pass through DebouncingOnClickListener to target.onClick, which tells the three views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_display_name_contact_detail, "field 'tvDisplayName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_address_mail_contact_detail, "field 'tvAddressMail' and method 'onClick'");
    target.tvAddressMail = Utils.castView(view, R.id.tv_address_mail_contact_detail, "field 'tvAddressMail'", TextView.class);
    addressMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    // The search button has no field in the activity, so this reference is the only handle used to
    // clear its listener in unbind.
    view = Utils.findRequiredView(source, R.id.btn_search_mail_of_this_contact, "method 'onClick'");
    searchMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DetailContactActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.imvThumbnail = null;
    target.tvDisplayName = null;
    target.tvAddressMail = null;
    target.viewBannerAds = null;

    // Removing each listener stops a view that outlives this binding from calling onClick on the
    // activity.
    thumbnailView.setOnClickListener(null);
    thumbnailView = null;
    addressMailView.setOnClickListener(null);
    addressMailView = null;
    searchMailView.setOnClickListener(null);
    searchMailView = null;
  }
}
