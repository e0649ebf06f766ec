package com.albetia.mailhub.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.service.notifynewemail.NewMailUtils;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.compose.ForwardActivity;
import com.albetia.mailhub.ui.compose.ReplyActivity;
import com.albetia.mailhub.ui.detail.contact.DetailContactActivity;
import com.albetia.mailhub.ui.detail.view.adapter.AttachmentPagerAdapter;
import com.albetia.mailhub.ui.main.MainActivity;

import java.util.ArrayList;

import unnamed.MailDetailFragment;

/**
 * Shows mails one page each, starting at the tapped one; a swipe shows the next mail of the list.
 * Opened from the list or from a new-mail notification.
 */
public class MailDetailActivity extends BaseActivity {
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private ViewPager pager;
    private ArrayList<String> mailIds;
    private String folderName;
    private boolean startedFromNotification;
    private VisibilityListener visibilityListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        pager = findViewById(R.id.detail_pager);
        showMails(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showMails(intent);
    }

    private void showMails(Intent intent) {
        String emailId = intent.getStringExtra("PASS_EMAIL_ID_IN_REALM");
        folderName = intent.getStringExtra("pass_email_folder_name");
        startedFromNotification = intent.getBooleanExtra("EXTRA_START_FROM_NOTIFICATION", false);
        mailIds = intent.getStringArrayListExtra("LIST_MAILS_ID");
        if (mailIds == null || !mailIds.contains(emailId)) {
            mailIds = new ArrayList<>();
            mailIds.add(emailId);
        }
        if (startedFromNotification) {
            NewMailUtils.cancelNotification(this, emailId);
        }
        ArrayList<MailDetailFragment> pages = new ArrayList<>();
        for (String id : mailIds) {
            pages.add(MailDetailFragment.newInstance(id, folderName));
        }
        pager.setAdapter(new AttachmentPagerAdapter(getSupportFragmentManager(), this, pages));
        pager.setCurrentItem(mailIds.indexOf(emailId));
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    protected void onDisconnected() {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    /**
     * Opens the contact page of a sender or recipient.
     */
    public void openContacts(String displayName, String email) {
        Intent intent = new Intent(this, DetailContactActivity.class);
        intent.putExtra("display_contacts", displayName);
        intent.putExtra("email_contacts", email);
        openIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mail_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String emailId = mailIds.get(pager.getCurrentItem());
        EmailRepository.getInstance().getEmailById(emailId, folderName, email -> openReply(item.getItemId(), email));
        return true;
    }

    private void openReply(int itemId, Email email) {
        Intent intent;
        if (itemId == R.id.menuForward) {
            intent = new Intent(this, ForwardActivity.class);
        } else {
            intent = new Intent(this, ReplyActivity.class);
            intent.putExtra("type_repty_mail", itemId == R.id.menuReplyAll ? 2 : 1);
        }
        intent.putExtra("PASS_EMAIL_ID_IN_REALM", email);
        intent.putExtra("TYPE_FROM", 0);
        openIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (startedFromNotification && isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }
}
