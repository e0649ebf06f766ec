/*
 * Hosts SearchMailFragment in the content_search container below a banner ad. It also exposes the
 * address to search for in the public email field, which the fragment reads when its view is
 * ready.
 */
package com.albetia.mailhub.ui.detail.contact.search;

import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.base.BaseActivity;

import unnamed.AdUtils;

public class SearchMailOfAccountActivity extends BaseActivity {

    public String email;

    public FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mail_of_account);

        // The container must be found before loadBannerAd posts the load that uses it.
        bannerContainer = (FrameLayout) findViewById(R.id.view_banner_ads);
        loadBannerAd();

        replaceFragment(R.id.content_search, new SearchMailFragment());

        // email is assigned after the fragment is placed, and the fragment reads it only later in
        // onViewReady.
        email = getIntent().getStringExtra("EXTRA_EMAIL_TO_SEARCH_MAILS_OF_ACCOUNT");
    }

    public void loadBannerAd() {
        // As on the contact screen, the banner is requested only with a ready network and is
        // posted to run after onCreate returns.
        if (isNetworkReady()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdUtils.loadBanner(SearchMailOfAccountActivity.this, bannerContainer);
                }
            });
        }
    }
}
