/*
 * Shows one contact's name, letter thumbnail and address, and sends taps either to a mail search
 * for that address or to a new compose screen. onCreate binds views, attaches a fresh presenter to
 * this activity, asks for a banner ad and then has the presenter read the account from the
 * launching intent. The presenter answers through showContact, which stores the account that the
 * click handler later reads. A click handler therefore needs showContact to have run first.
 * onDestroy detaches the presenter.
 */
package com.albetia.mailhub.ui.detail.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.compose.ComposeMailActivity;
import com.albetia.mailhub.ui.detail.contact.search.SearchMailOfAccountActivity;

import unnamed.AdUtils;
import unnamed.ContactPresenter;
import unnamed.ContactSource;
import unnamed.ContactView;
import unnamed.PreferenceUtils;
import unnamed.ViewUtils;

public class DetailContactActivity extends BaseActivity implements ContactView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.img_thumbnail_contact_detail)
    ImageView imvThumbnail;

    @BindView(R.id.tv_display_name_contact_detail)
    TextView tvDisplayName;

    @BindView(R.id.tv_address_mail_contact_detail)
    TextView tvAddressMail;

    @BindView(R.id.view_banner_ads)
    FrameLayout viewBannerAds;

    private ContactPresenter presenter;
    private ContactSource interactor;
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_contact);

        // setupToolbar is where ButterKnife.bind fills every @BindView field, so it must run
        // before loadBannerAd and showContact touch those views.
        setupToolbar();
        initPresenter();
        loadBannerAd();

        // This runs after initPresenter has attached this view, so the presenter can call
        // showContact back.
        presenter.loadAccountFromIntent(getIntent());

    }

    private void setupToolbar() {
        ButterKnife.bind(this);

        // mToolbar is non-null here only because bind ran on the line above.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_detail_mail);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation icon behaves like the system Back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The ad is requested only when isNetworkReady is true. Posting to a Handler created on the
     * main thread defers the load to a later pass of the message queue, after onCreate returns.
     */
    public void loadBannerAd() {
        if (isNetworkReady()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdUtils.loadBanner(DetailContactActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public void showContact(Account account) {
        // The stored account is the one onClick uses for both the search and the compose actions.
        this.account = account;
        // The visible name and the letter thumbnail both come from getDisplayInfo.
        tvDisplayName.setText(account.getDisplayInfo());
        ViewUtils.setLetterThumbnail(imvThumbnail, account.getDisplayInfo());
        tvAddressMail.setText(account.getAccountEmail());
    }

    /**
     * Each call builds a new ContactSource and a new ContactPresenter around it, then attaches
     * this activity as the view.
     */
    @Override
    public void initPresenter() {
        super.initPresenter();
        interactor = new ContactSource();
        presenter = new ContactPresenter(interactor);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view from the presenter created in initPresenter.
        presenter.detachView();
    }

    /**
     * One handler serves three views, and the thumbnail and address tap both lead to compose.
     */
    @OnClick({R.id.btn_search_mail_of_this_contact, R.id.img_thumbnail_contact_detail, R.id.tv_address_mail_contact_detail})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search_mail_of_this_contact:
                // Both branches set "KEY_APP_IS_UNLOCKED" to true before starting the next
                // activity.
                PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);

                Intent intent = new Intent(this, SearchMailOfAccountActivity.class);
                // This extra key must match the one SearchMailOfAccountActivity reads in onCreate,
                // or the search opens with a null address.
                intent.putExtra("EXTRA_EMAIL_TO_SEARCH_MAILS_OF_ACCOUNT", account.getAccountEmail());
                startActivity(intent);
                break;
            case R.id.img_thumbnail_contact_detail:
            case R.id.tv_address_mail_contact_detail:
                PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);

                // The compose screen gets a Contact built from the stored account's address and
                // display info.
                ComposeMailActivity.start(this, new Contact(account.getAccountEmail(), account.getDisplayInfo()));
                break;
        }
    }

}
