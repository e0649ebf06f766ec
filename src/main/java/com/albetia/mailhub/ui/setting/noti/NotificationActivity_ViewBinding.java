/*
 * Connects a NotificationActivity to its inflated layout. The constructor fills the activity's
 * view fields by resource id and gives five views a debouncing click listener that forwards to the
 * activity's onClick. It keeps its own references to those five views so unbind can detach their
 * listeners after clearing the activity's fields. unbind works once; a later call throws
 * IllegalStateException.
 */
package com.albetia.mailhub.ui.setting.noti;

import com.albetia.mailhub.R;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are gone.
   */
  private NotificationActivity target;

  /**
   * The five clicked views are held here because the time-from and time-to rows have no activity
   * field, so these references are the only way to remove their listeners.
   */
  private View viewEnableNotification;

  private View viewTime;

  private View viewSound;

  private View viewTimeFrom;

  private View viewTimeTo;

  /**
   * The lookups throw IllegalStateException when an id is missing or the view has another type, so
   * a layout without any of these ids fails at once on binding.
   */
  public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.switchNotifyNewMail = Utils.findRequiredViewAsType(source, R.id.switch_notify_new_mail, "field 'switchNotifyNewMail'", SwitchCompat.class);
    // The button needs both a listener and a typed field, so it is found as a plain View, kept for
    // the listener, then cast with castView, which throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_enable_notification, "field 'btn_enable_notification' and method 'onClick'");
    target.btn_enable_notification = Utils.castView(view, R.id.btn_enable_notification, "field 'btn_enable_notification'", Button.class);
    viewEnableNotification = view;
    // DebouncingOnClickListener ignores further debounced clicks until the main thread runs its
    // posted reset, so a double tap toggles a setting only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lnl_Time, "field 'lnl_Time' and method 'onClick'");
    target.lnl_Time = view;
    viewTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTimeTitle = Utils.findRequiredViewAsType(source, R.id.tvTimeTitle, "field 'tvTimeTitle'", TextView.class);
    target.switch_enable_disturb = Utils.findRequiredViewAsType(source, R.id.switch_enable_disturb, "field 'switch_enable_disturb'", SwitchCompat.class);
    // Kept as a plain View because the activity only changes its visibility.
    target.lnl_Time_disturb = Utils.findRequiredView(source, R.id.lnl_Time_disturb, "field 'lnl_Time_disturb'");
    target.tvTimeToTitle = Utils.findRequiredViewAsType(source, R.id.tvTimeToTitle, "field 'tvTimeToTitle'", TextView.class);
    target.tvTimeTo = Utils.findRequiredViewAsType(source, R.id.tvTimeTo, "field 'tvTimeTo'", TextView.class);
    target.tvTimeFromTitle = Utils.findRequiredViewAsType(source, R.id.tvTimeFromTitle, "field 'tvTimeFromTitle'", TextView.class);
    target.tvTimeFrom = Utils.findRequiredViewAsType(source, R.id.tvTimeFrom, "field 'tvTimeFrom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lnl_sound, "field 'lnl_sound' and method 'onClick'");
    target.lnl_sound = view;
    viewSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSoundTitle = Utils.findRequiredViewAsType(source, R.id.tvSoundTitle, "field 'tvSoundTitle'", TextView.class);
    target.tvSound = Utils.findRequiredViewAsType(source, R.id.tvSound, "field 'tvSound'", TextView.class);
    target.switchEnableSound = Utils.findRequiredViewAsType(source, R.id.switch_enable_sound, "field 'switchEnableSound'", SwitchCompat.class);
    // Binds only the click, with no activity field, so onClick tells this row apart from the
    // others by its view id alone.
    view = Utils.findRequiredView(source, R.id.lnl_time_from, "method 'onClick'");
    viewTimeFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_time_to, "method 'onClick'");
    viewTimeTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled; that
    // nulling makes a repeat call throw.
    NotificationActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Once cleared, any later use of these activity fields sees null, including the toggle methods
    // that onClick calls.
    target.mToolbar = null;
    target.switchNotifyNewMail = null;
    target.btn_enable_notification = null;
    target.viewBannerAds = null;
    target.tvTime = null;
    target.lnl_Time = null;
    target.tvTimeTitle = null;
    target.switch_enable_disturb = null;
    target.lnl_Time_disturb = null;
    target.tvTimeToTitle = null;
    target.tvTimeTo = null;
    target.tvTimeFromTitle = null;
    target.tvTimeFrom = null;
    target.lnl_sound = null;
    target.tvSoundTitle = null;
    target.tvSound = null;
    target.switchEnableSound = null;

    // Each listener is removed and its reference dropped, so neither the views nor the activity
    // stay reachable through this object.
    viewEnableNotification.setOnClickListener(null);
    viewEnableNotification = null;
    viewTime.setOnClickListener(null);
    viewTime = null;
    viewSound.setOnClickListener(null);
    viewSound = null;
    viewTimeFrom.setOnClickListener(null);
    viewTimeFrom = null;
    viewTimeTo.setOnClickListener(null);
    viewTimeTo = null;
  }
}
