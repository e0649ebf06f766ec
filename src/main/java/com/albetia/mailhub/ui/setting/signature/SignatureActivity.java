/*
 * Displays the current account's email and signature and lets the user edit the signature in
 * ChangeSignatureDialog. onCreate binds the views, sets up the toolbar and fills the text views
 * from AccountManager. A tap on the bound row opens the dialog seeded with the cached signature,
 * and a save writes it back and refreshes the views. Each resume also requests a banner ad when
 * the device is online.
 */
package com.albetia.mailhub.ui.setting.signature;

import com.albetia.mailhub.R;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.base.BaseActivity;

import unnamed.AdUtils;
import unnamed.NetworkUtil;
import unnamed.ViewUtils;

public class SignatureActivity extends BaseActivity {

    @BindView(2131296743) Toolbar mToolbar;
    @BindView(2131296818) TextView tvYourMail;
    @BindView(2131296819) TextView tvYourSignature;
    @BindView(2131296828) FrameLayout viewBannerAds;

    /**
     * Caches the last value read from AccountManager and is used to seed the dialog. It is
     * refreshed on each updateSignatureViews call.
     */
    private String signature;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492907);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(2131230857);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_signature));

        updateSignatureViews();
    }

    @Override protected void onResume() {
        super.onResume();
        loadBannerAd();
    }

    private void updateSignatureViews() {

        tvYourMail.setText(AccountManager.getCurrentAccount().getAccountEmail());

        signature = AccountManager.getSignature();
        // getSignature's result is dereferenced directly, so it must not be null. An empty value
        // shows a placeholder string instead.
        if (!signature.isEmpty()) {
            tvYourSignature.setText(signature);
        } else {
            tvYourSignature.setText(getString(2131689671));
        }
    }

    @OnClick({ 2131296569 }) void onClick(View view) {
        switch (view.getId()) {
            case 2131296569:
                showSignatureDialog();
                break;
        }
    }

    private void showSignatureDialog() {
        ChangeSignatureDialog dialog = ChangeSignatureDialog.newInstance(signature);
        dialog.setSignatureListener(new ChangeSignatureDialog.OnSignatureListener() {
            @Override public void onSignatureSaved(String signature) {
                // Stores the new value first, then re-reads through updateSignatureViews so the
                // views and the cached field show what AccountManager now returns.
                AccountManager.setSignature(signature);
                updateSignatureViews();
            }
        });
        ViewUtils.showFragmentDialog(this, dialog, "ChangeSignatureDialog");
    }

    public void loadBannerAd() {
        if (NetworkUtil.isConnected(this)) {
            // The load is posted to the main thread's queue so it runs after onResume finishes. It
            // is skipped while offline and repeated on every resume.
            new Handler().post(new Runnable() {
                @Override public void run() {
                    AdUtils.loadBanner(SignatureActivity.this, viewBannerAds);
                }
            });
        }
    }

}
