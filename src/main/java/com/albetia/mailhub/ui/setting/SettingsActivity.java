/*
 * Runs the settings screen. onCreate binds the views, sets up the toolbar with a back arrow, and
 * shows the version label and a banner ad; every row tap then goes through the single onClick
 * switch. The avatar and resize rows only flip their switches, and the switch listeners attached
 * in onResume write the new values to AppConfig. onResume also rereads the notification flag,
 * because NotificationActivity, opened from here, changes it. Rating and sharing both store false
 * under KEY_APP_IS_UNLOCKED before handing off to another app.
 */
package com.albetia.mailhub.ui.setting;

import com.albetia.mailhub.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.setting.noti.NotificationActivity;
import com.albetia.mailhub.ui.setting.signature.SignatureActivity;

import unnamed.AdUtils;
import unnamed.AppConfig;
import unnamed.StringUtils;
import unnamed.ViewUtils;
import unnamed.PreferenceUtils;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.viewBannerAds) FrameLayout viewBannerAds;
    @BindView(R.id.tv_version) TextView tvCurrVersion;
    @BindView(R.id.switch_notify_new_mail) SwitchCompat switchNotifyNewMail;
    @BindView(R.id.tvState_Notification) TextView tvState_Notification;
    @BindView(R.id.btn_enable_avatar) View btn_enable_avatar;
    @BindView(R.id.switch_enable_avatar) SwitchCompat switch_enable_avatar;
    @BindView(R.id.btn_enable_resize) View btn_enable_resize;
    @BindView(R.id.switch_enable_resize) SwitchCompat switch_enable_resize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Binding must come before setupToolbar and every later step, since the annotated fields
        // stay null until this call.
        ButterKnife.bind(this);

        setupToolbar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.title_settings));

        showAppVersion();
        loadBannerAd();
    }

    @OnClick({
            R.id.btn_signature,
            R.id.btn_enable_notification,
            R.id.btn_rate,
            R.id.btn_share,
            R.id.btn_more_apps,
            R.id.btn_enable_avatar,
            R.id.btn_enable_resize,
    })
    void onClick(View v) {
        // Every id listed in the annotation above has a case here, so any new clickable row needs
        // both an annotation entry and a case.
        switch (v.getId()) {
            case R.id.btn_signature:
                openSignatureSettings();
                break;

            case R.id.btn_enable_notification:
                openNotificationSettings();
                break;

            case R.id.btn_rate:
                showRateDialog();
                break;

            case R.id.btn_share:
                shareApp();
                break;

            case R.id.btn_more_apps:
                openDeveloperPage();
                break;

            // Flipping the switch fires the listener set in onResume, which writes the value to
            // AppConfig, so the whole row acts as the toggle; the null check skips the flip when
            // the field is empty.
            case R.id.btn_enable_avatar:
                if (switch_enable_avatar != null) {
                    switch_enable_avatar.setChecked(!switch_enable_avatar.isChecked());
                }
                break;

            case R.id.btn_enable_resize:
                if (switch_enable_resize != null) {
                    switch_enable_resize.setChecked(!switch_enable_resize.isChecked());
                }
                break;

            default:
                break;
        }
    }

    public void loadBannerAd() {
        // With no network the ad slot stays empty. Posting to a Handler on the main thread delays
        // the load until the current callback, here onCreate, has returned.
        if (!isNetworkReady()) return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdUtils.loadBanner(SettingsActivity.this, viewBannerAds);
            }
        });
    }

    public void openSignatureSettings() {
        startActivityNoAnimation(SignatureActivity.class);
    }

    public void openNotificationSettings() {
        startActivityNoAnimation(NotificationActivity.class);
    }

    public void showRateDialog() {
        ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
        confirmDialog.setListener(new ConfirmDialogFragment.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Makes the same KEY_APP_IS_UNLOCKED write that shareApp makes, before leaving for
                // the store.
                PreferenceUtils.putValue(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", false);

                // Tries the market: URI first; ActivityNotFoundException, thrown when no app
                // handles that scheme, falls back to the store's web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.emailclient.mailhub")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.emailclient.mailhub")));
                }
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Runs on every return to this screen, so values changed on the notification screen or
     * elsewhere are read again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Notifications enable
        tvState_Notification.setText((AppConfig.getInstance().isNotificationEnabled()) ? R.string.on : R.string.off);

        // Avatar
        boolean avatarEnabled = AppConfig.getInstance().isAvatarEnabled();
        // The listener is detached before setChecked so that restoring the stored value does not
        // write it straight back to AppConfig. It is then reattached, so later flips, including
        // those from onClick, are saved.
        switch_enable_avatar.setOnCheckedChangeListener(null);
        switch_enable_avatar.setChecked(avatarEnabled);
        switch_enable_avatar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppConfig.getInstance().setAvatarEnabled(b);
            }
        });

        // Resize
        boolean resizeEnabled = AppConfig.getInstance().isResizeEnabled();
        // Uses the same detach, set and reattach order as the avatar switch, for the resize flag.
        switch_enable_resize.setOnCheckedChangeListener(null);
        switch_enable_resize.setChecked(resizeEnabled);
        switch_enable_resize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppConfig.getInstance().setResizeEnabled(b);
            }
        });
    }


    public void shareApp() {
        // A tap that ViewUtils.isFastClick() flags returns before the preference write or any
        // intent.
        if (ViewUtils.isFastClick())
            return;

        try {
            PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", false);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The shared text is a newline, the description, two newlines, then the store link and
            // two more newlines.
            String m_share_description = "\n" + getString(R.string.share_description) + "\n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, m_share_description + "https://play.google.com/store/apps/details?id=com.example.emailclient.mailhub" + "\n\n");
            // Always shows the app picker; any exception, including one from a missing handler, is
            // swallowed, and the tap then does nothing.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
        } catch (Exception e) {
        }
    }

    private void showAppVersion() {
        ButterKnife.bind(this);

        // Joins the label with the fixed string "1.0", so the shown version does not follow the
        // installed package.
        tvCurrVersion.setText(StringUtils.join(getString(R.string.label_version), "1.0"));
    }

    public void openDeveloperPage() {
        try {
            // Uses the same market-then-web fallback as the rate dialog, aimed at the developer
            // page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleDev")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")));
        }
    }
}
