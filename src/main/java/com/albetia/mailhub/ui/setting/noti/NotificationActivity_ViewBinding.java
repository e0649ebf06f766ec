package com.albetia.mailhub.ui.setting.noti;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the notification layout's views into NotificationActivity fields. Every clickable row goes
 * to its single onClick, which dispatches on view id.
 */
public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  private View viewEnableNotification;

  private View viewTime;

  private View viewSound;

  private View viewTimeFrom;

  private View viewTimeTo;

  public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, 2131296743, "field 'mToolbar'", Toolbar.class);
    target.switchNotifyNewMail = Utils.findRequiredViewAsType(source, 2131296722, "field 'switchNotifyNewMail'", SwitchCompat.class);
    view = Utils.findRequiredView(source, 2131296328, "field 'btn_enable_notification' and method 'onClick'");
    // The view found above is cast to Button, so this id must name a Button in the layout.
    target.btn_enable_notification = Utils.castView(view, 2131296328, "field 'btn_enable_notification'", Button.class);
    // Also kept here because unbind nulls the activity's fields before clearing listeners.
    viewEnableNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, 2131296828, "field 'viewBannerAds'", FrameLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, 2131296757, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, 2131296558, "field 'lnl_Time' and method 'onClick'");
    target.lnl_Time = view;
    viewTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTimeTitle = Utils.findRequiredViewAsType(source, 2131296760, "field 'tvTimeTitle'", TextView.class);
    target.switch_enable_disturb = Utils.findRequiredViewAsType(source, 2131296721, "field 'switch_enable_disturb'", SwitchCompat.class);
    target.lnl_Time_disturb = Utils.findRequiredView(source, 2131296559, "field 'lnl_Time_disturb'");
    target.tvTimeToTitle = Utils.findRequiredViewAsType(source, 2131296762, "field 'tvTimeToTitle'", TextView.class);
    target.tvTimeTo = Utils.findRequiredViewAsType(source, 2131296761, "field 'tvTimeTo'", TextView.class);
    target.tvTimeFromTitle = Utils.findRequiredViewAsType(source, 2131296759, "field 'tvTimeFromTitle'", TextView.class);
    target.tvTimeFrom = Utils.findRequiredViewAsType(source, 2131296758, "field 'tvTimeFrom'", TextView.class);
    view = Utils.findRequiredView(source, 2131296570, "field 'lnl_sound' and method 'onClick'");
    target.lnl_sound = view;
    viewSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSoundTitle = Utils.findRequiredViewAsType(source, 2131296754, "field 'tvSoundTitle'", TextView.class);
    target.tvSound = Utils.findRequiredViewAsType(source, 2131296753, "field 'tvSound'", TextView.class);
    target.switchEnableSound = Utils.findRequiredViewAsType(source, 2131296724, "field 'switchEnableSound'", SwitchCompat.class);
    // The start and end time rows have no activity field. Only these private references let unbind
    // detach them.
    view = Utils.findRequiredView(source, 2131296564, "method 'onClick'");
    viewTimeFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296565, "method 'onClick'");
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
    NotificationActivity target = this.target;
    // A second unbind fails here since the first cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that a later unbind reports the double call.
    this.target = null;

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

    // Clearing listeners drops each view's reference to the activity, which the captured target
    // holds.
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
