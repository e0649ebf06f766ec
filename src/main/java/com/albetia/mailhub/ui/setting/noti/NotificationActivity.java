/*
 * Lets the user change notification options: the main on/off switch, quiet hours with start and
 * end times, and sound. onCreate reads each value from AppConfig or AppUtils, sets each switch
 * before attaching its listener, and fills in both quiet-hour times. Row taps go through onClick
 * to toggle methods that write AppConfig and then flip the switch, whose listener redraws the
 * dependent views; the switch listeners never write settings themselves. Quiet-hour times are kept
 * as minutes since midnight, converted from the picker's hour and minute and shown as HH:MM
 * labels.
 */
package com.albetia.mailhub.ui.setting.noti;

import com.albetia.mailhub.R;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.ui.base.BaseActivity;

import unnamed.AdUtils;
import unnamed.AppConfig;
import unnamed.NetworkUtil;
import unnamed.AppUtils;

public class NotificationActivity extends BaseActivity {

    /**
     * Bound by numeric resource id; ButterKnife.bind in onCreate fills these before any use.
     */
    @BindView(2131296743) Toolbar mToolbar;
    @BindView(2131296722) SwitchCompat switchNotifyNewMail;
    @BindView(2131296328) Button btn_enable_notification;
    @BindView(2131296828) FrameLayout viewBannerAds;
    @BindView(2131296757) TextView tvTime;
    @BindView(2131296558) View lnl_Time;
    @BindView(2131296760) TextView tvTimeTitle;
    @BindView(2131296721) SwitchCompat switch_enable_disturb;
    @BindView(2131296559) View lnl_Time_disturb;

    @BindView(2131296762) TextView tvTimeToTitle;
    @BindView(2131296761) TextView tvTimeTo;
    @BindView(2131296759) TextView tvTimeFromTitle;
    @BindView(2131296758) TextView tvTimeFrom;

    @BindView(2131296570) View lnl_sound;
    @BindView(2131296754) TextView tvSoundTitle;
    @BindView(2131296753) TextView tvSound;
    @BindView(2131296724) SwitchCompat switchEnableSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492902);

        ButterKnife.bind(this);

        setupToolbar(mToolbar);
        mToolbar.setNavigationIcon(2131230857);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.title_notification));
        // Chooses between two string resources by the current notification flag, the same choice
        // toggleNotifications makes after a tap.
        btn_enable_notification.setText((AppConfig.getInstance().isNotificationEnabled()) ? 2131689697 : 2131689696);

        // The enabled state is applied and the switch set before the listener attaches, so the
        // first render matches the stored flag without firing the callback.
        setNotificationOptionsEnabled(AppConfig.getInstance().isNotificationEnabled());
        switchNotifyNewMail.setChecked(AppConfig.getInstance().isNotificationEnabled());
        // Only redraws the dependent views; toggleNotifications writes AppConfig and then flips
        // this switch, which lands here.
        switchNotifyNewMail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setNotificationOptionsEnabled(b);
            }
        });

        // Uses the same order as the main switch: show or hide the time rows, set the switch, then
        // attach a listener that only redraws.
        updateQuietTimeVisibility(AppConfig.getInstance().isDisturbEnabled());
        switch_enable_disturb.setChecked(AppConfig.getInstance().isDisturbEnabled());
        switch_enable_disturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateQuietTimeVisibility(b);
            }
        });

        // Sets the label first, then the switch, then the listener, so starting the screen does
        // not fire updateSoundLabel a second time.
        updateSoundLabel(AppConfig.getInstance().isSoundEnabled());
        switchEnableSound.setChecked(AppConfig.getInstance().isSoundEnabled());
        switchEnableSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateSoundLabel(b);
            }
        });


        // Both stored times are drawn once here; after that, pickTime redraws only the label it
        // changed.
        updateTimeLabel(AppUtils.getQuietHoursEnd(), false);
        updateTimeLabel(AppUtils.getQuietHoursStart(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume rather than once in onCreate, so a load is tried again each time
        // the screen returns.
        loadBannerAd();
    }

    @OnClick({
            2131296558,
            2131296328,
            2131296570,
            2131296564,
            2131296565,
    })
    void onClick(View v) {
        // 2131296328 is the id bound to btn_enable_notification, 2131296570 to lnl_sound and
        // 2131296558 to lnl_Time; the last two ids open the picker for the quiet-hours start and
        // end.
        switch (v.getId()) {
            case 2131296328:
                toggleNotifications();
                break;
            case 2131296570:
                toggleSound();
                break;
            case 2131296558:
                toggleQuietTime();
                break;
            case 2131296564:
                pickTime(true);
                break;
            case 2131296565:
                pickTime(false);
                break;
            default:
                break;
        }
    }

    public void toggleNotifications() {
        // The new value is the inverse of the switch, not of AppConfig, so the two must agree,
        // which onCreate ensures. setChecked then fires the listener, which calls
        // setNotificationOptionsEnabled.
        boolean enable = !switchNotifyNewMail.isChecked();
        AppConfig.getInstance().setNotificationEnabled(enable);
        switchNotifyNewMail.setChecked(enable);
        btn_enable_notification.setText((enable) ? 2131689697 : 2131689696);
    }

    public void toggleSound() {
        // Uses the same order as toggleNotifications; setChecked fires updateSoundLabel, and the
        // label is then set to the same choice.
        boolean enable = !switchEnableSound.isChecked();
        AppConfig.getInstance().setSoundEnabled(enable);
        switchEnableSound.setChecked(enable);
        tvSound.setText((enable) ? 2131689697 : 2131689696);
    }

    public void toggleQuietTime() {
        // setChecked fires updateQuietTimeVisibility, which shows or hides the time rows and sets
        // tvTime. The line after gives tvTime the text for the same case.
        boolean enable = !switch_enable_disturb.isChecked();
        AppConfig.getInstance().setDisturbEnabled(enable);
        switch_enable_disturb.setChecked(enable);
        tvTime.setText((enable) ? 2131689695 : 2131689696);
    }

    public void loadBannerAd() {
        // Skipped when there is no connection; the post delays the load until onResume has
        // returned.
        if (!NetworkUtil.isConnected(this)) return;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdUtils.loadBanner(NotificationActivity.this, viewBannerAds);
            }
        });
    }

    public void setNotificationOptionsEnabled(boolean enabled) {
        // When disabled, the quiet-time row stops taking clicks, and the disturb switch is
        // disabled as well as hidden further down.
        lnl_Time.setEnabled(enabled);

        switch_enable_disturb.setEnabled(enabled);

        // Each state takes two color resources, one for the value texts and one for the titles,
        // and both branches set the same eight labels.
        if (enabled) {
            int value_color_selector = ContextCompat.getColor(this, 2131099729);
            int title_color_selector = ContextCompat.getColor(this, 2131099728);

            tvTime        .setTextColor(value_color_selector);
            tvTimeTitle   .setTextColor(title_color_selector);

            tvTimeTo      .setTextColor(value_color_selector);
            tvTimeToTitle .setTextColor(title_color_selector);

            tvTimeFrom    .setTextColor(value_color_selector);
            tvTimeFromTitle.setTextColor(title_color_selector);

            tvSound       .setTextColor(value_color_selector);
            tvSoundTitle  .setTextColor(title_color_selector);

            switch_enable_disturb.setVisibility(View.VISIBLE);
            switchEnableSound.setVisibility(View.VISIBLE);
        } else {
            int value_color_selector_disable = ContextCompat.getColor(this, 2131099763);
            int title_color_selector_disable = ContextCompat.getColor(this, 2131099762);

            tvTime        .setTextColor(value_color_selector_disable);
            tvTimeTitle   .setTextColor(title_color_selector_disable);

            tvTimeTo      .setTextColor(value_color_selector_disable);
            tvTimeToTitle .setTextColor(title_color_selector_disable);

            tvTimeFrom    .setTextColor(value_color_selector_disable);
            tvTimeFromTitle.setTextColor(title_color_selector_disable);

            tvSound       .setTextColor(value_color_selector_disable);
            tvSoundTitle  .setTextColor(title_color_selector_disable);

            switch_enable_disturb.setVisibility(View.GONE);
            switchEnableSound.setVisibility(View.GONE);
        }
    }
    
    /**
     * Called from onCreate and from the disturb switch listener; it hides the start and end rows
     * with GONE, so they take no layout space.
     */
    public void updateQuietTimeVisibility(boolean visible) {
        if (visible) {
            lnl_Time_disturb.setVisibility(View.VISIBLE);
            tvTime.setText(2131689695);
        } else {
            lnl_Time_disturb.setVisibility(View.GONE);
            tvTime.setText(2131689696);
        }
    }

    /**
     * Picks between the same two string resources that toggleSound uses.
     */
    public void updateSoundLabel(boolean enabled) {
        if (enabled) {
            tvSound.setText(2131689697);
        } else {
            tvSound.setText(2131689696);
        }
    }

    public void pickTime(boolean from) {
        // The stored value is minutes since midnight; for example, 1325 opens the picker at hour
        // 22, minute 5.
        int minutes = (from) ? AppUtils.getQuietHoursStart() : AppUtils.getQuietHoursEnd();
        final boolean _from = from;

        // The final argument true makes the picker use 24 hours, matching the 00 to 23 hours in
        // the labels. The listener reads the final copy _from to know which bound to store.
        final TimePickerDialog picker = new TimePickerDialog(this, 2131755215, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Converts back to minutes, so 22:05 gives 22*60+5 = 1325. The same value is
                // stored and redrawn, keeping label and storage in step.
                int selectedInMinutes = (selectedHour * 60 + selectedMinute);
                if (_from) {
                    AppUtils.setQuietHoursStart(selectedInMinutes);
                } else {
                    AppUtils.setQuietHoursEnd(selectedInMinutes);
                }
                updateTimeLabel(selectedInMinutes, _from);
            }
        }, minutes / 60, minutes % 60, true);
        picker.setTitle("");
        picker.show();
    }

    /**
     * Formats minutes since midnight as zero-padded HH:MM: 425 gives hours 7 and minutes 5, shown
     * as "07:05". The picker's largest value, 1439, shows as "23:59".
     */
    public void updateTimeLabel(int minutes, boolean fromView) {
        StringBuilder hour_text = new StringBuilder();
        int hours = minutes / 60;
        // The parameter is reused to hold the leftover minutes once the hours are split off.
        minutes = minutes % 60;

        if (hours < 10) {
            hour_text.append("0");
        }
        hour_text.append(hours);
        hour_text.append(":");
        if (minutes < 10) {
            hour_text.append("0");
        }
        hour_text.append(minutes);

        // fromView true writes the start label and false the end label, matching pickTime's from
        // flag.
        if(fromView) {
            tvTimeFrom.setText(hour_text.toString());
        } else {
            tvTimeTo.setText(hour_text.toString());
        }
    }
}
