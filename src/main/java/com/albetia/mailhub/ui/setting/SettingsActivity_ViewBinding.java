/*
 * Connects a SettingsActivity to its inflated layout. The constructor finds each annotated view by
 * id, stores it in the activity's field, and gives seven views a debouncing click listener that
 * forwards to the activity's single onClick. It keeps its own references to those seven views so
 * unbind can detach their listeners after clearing the activity's fields. unbind works once; a
 * second call throws IllegalStateException.
 */
package com.albetia.mailhub.ui.setting;

import com.albetia.mailhub.R;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private SettingsActivity target;

  /**
   * These view references are needed because the signature, notification, rate, share and
   * developer rows have no field on the activity, so this class holds the only handle for removing
   * their listeners.
   */
  private View viewEnableAvatar;

  private View viewEnableResize;

  private View viewSignature;

  private View viewNotifications;

  private View viewRate;

  private View viewShare;

  private View viewDeveloper;

  /**
   * findRequiredView and findRequiredViewAsType throw IllegalStateException when an id is absent
   * from source or has the wrong type, so a layout missing any of these ids fails at bind time
   * rather than at first use.
   */
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, so the activity field, the local reference and the listener
    // all point at the same instance.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.viewBannerAds, "field 'viewBannerAds'", FrameLayout.class);
    target.tvCurrVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvCurrVersion'", TextView.class);
    target.switchNotifyNewMail = Utils.findRequiredViewAsType(source, R.id.switch_notify_new_mail, "field 'switchNotifyNewMail'", SwitchCompat.class);
    target.tvState_Notification = Utils.findRequiredViewAsType(source, R.id.tvState_Notification, "field 'tvState_Notification'", TextView.class);
    // The description naming the field and the method appears in the exception message if the view
    // is not found.
    view = Utils.findRequiredView(source, R.id.btn_enable_avatar, "field 'btn_enable_avatar' and method 'onClick'");
    target.btn_enable_avatar = view;
    viewEnableAvatar = view;
    // DebouncingOnClickListener ignores further debounced clicks until the main thread runs its
    // posted reset, so a double tap on a row flips the switch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.switch_enable_avatar = Utils.findRequiredViewAsType(source, R.id.switch_enable_avatar, "field 'switch_enable_avatar'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.btn_enable_resize, "field 'btn_enable_resize' and method 'onClick'");
    target.btn_enable_resize = view;
    viewEnableResize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.switch_enable_resize = Utils.findRequiredViewAsType(source, R.id.switch_enable_resize, "field 'switch_enable_resize'", SwitchCompat.class);
    // Binds only the click here, since the activity keeps no field for this row.
    view = Utils.findRequiredView(source, R.id.btn_signature, "method 'onClick'");
    viewSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enable_notification, "method 'onClick'");
    viewNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rate, "method 'onClick'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_apps, "method 'onClick'");
    viewDeveloper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the activity's fields can still be cleared after this.target is nulled;
    // that nulling is what makes a repeat call hit the check below.
    SettingsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbar = null;
    target.viewBannerAds = null;
    target.tvCurrVersion = null;
    target.switchNotifyNewMail = null;
    target.tvState_Notification = null;
    target.btn_enable_avatar = null;
    target.switch_enable_avatar = null;
    target.btn_enable_resize = null;
    target.switch_enable_resize = null;

    // Listeners are removed after the fields are cleared, and each stored reference is dropped, so
    // this object keeps no views or activity reachable.
    viewEnableAvatar.setOnClickListener(null);
    viewEnableAvatar = null;
    viewEnableResize.setOnClickListener(null);
    viewEnableResize = null;
    viewSignature.setOnClickListener(null);
    viewSignature = null;
    viewNotifications.setOnClickListener(null);
    viewNotifications = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewDeveloper.setOnClickListener(null);
    viewDeveloper = null;
  }
}
