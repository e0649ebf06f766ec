/*
 * Runs one new-mail check per enqueued job. It first confirms that the process is alive, the
 * network is up and the account is usable, signs in if the mail connection is down, and then loads
 * the inbox. Results pass through a chain of callbacks: fetch the inbox, compare unread mail with
 * the local cache, drop snoozed ids, append snoozed emails that are due, then save, fetch snippets
 * and notify. The closeStoreWhenDone flag travels the whole chain, so a store opened by this run's
 * sign-in is closed at the end, while one that was already open is left alone.
 */
package com.albetia.mailhub.service.notifynewemail;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailRepository;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.JavaMailApi;
import unnamed.ListUtils;
import unnamed.NetworkUtil;

public class NewMailWatcherIntentService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        // ProcessLifecycleOwner reports CREATED while no activity is started; the check runs then
        // too, so new mail is found in the background.
        Lifecycle.State androidState = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();

        //process is killed or close
        if (androidState == null
                || androidState == Lifecycle.State.DESTROYED) {
            // Any early return ends this job's work quietly; the next run of the recurring
            // EmailJobService enqueues another check.
            return;
        }

        AppLog2.logDebug("NewMailWatcherIntentService onHandleWork");

        if (!NetworkUtil.isConnected()) {
            AppLog2.logDebug("NewMailWatcherIntentService onHandleWork no internet");
            return;
        }

        Account account = AccountManager.getCurrentAccount();
        if (AccountManager.isInvalidAccount(account)) {
            AppLog2.logDebug("NewMailWatcherIntentService invalid account");
            return;
        }

        // Without a connection, signIn opens one and the fetch runs from its onSuccess with
        // closeStoreWhenDone true. Only onSuccess is overridden, so if sign-in does not succeed no
        // fetch happens in this job. Otherwise the existing connection is reused and left open.
        if (!JavaMailApi.getInstance().isConnected()) {
            AppLog2.logError("Acme", "NewMailWatcherIntentService onHandleWork signin");
            AccountManager.signIn(account, new Callback<Account>() {
                @Override
                public void onSuccess(Account result) {
                    AppLog2.logError("Acme", "NewMailWatcherIntentService signin onSuccess");
                    fetchInboxEmails(result, true);
                }
            });
        } else {
            fetchInboxEmails(account, false);
        }

    }

    private void fetchInboxEmails(Account account, boolean closeStoreWhenDone) {
        // The inbox is loaded with arguments 0 and 15, and only the unread emails from the result
        // go on to the cache comparison.
        JavaMailApi.getInstance().loadEmailPage(account.getFolderNameInbox(), 0, 15, account, new Callback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> inboxMails) {
                AppLog2.logInfo("NewMailWatcherIntentService onSuccess", inboxMails.size());
                List<Email> unreadEmails = AppUtils.filterUnread(inboxMails);
                checkForNewEmails(account, unreadEmails, closeStoreWhenDone);
            }
        });
    }

    private void checkForNewEmails(Account account, List<Email> unreadEmails, boolean closeStoreWhenDone) {
        AppLog2.logDebug("NewMailWatcherIntentService checkForNewEmails, unreadEmails: ", unreadEmails.size());
        // The cache is this account's locally stored inbox, loaded asynchronously, and the
        // comparison continues in its callback.
        EmailRepository.getInstance().loadEmailsForAccount(account.getFolderNameInbox(), account.getAccountEmail(), (listCachedEmail) -> {
            filterSnoozedEmails(unreadEmails, account, closeStoreWhenDone, listCachedEmail);
        });
    }

    /**
     * Emails found to be new are further filtered against the stored snoozed-id map through
     * AppUtils.excludeKnownEmails. The snoozed emails that are now due are then added by
     * pickSnoozedEmailsToNotify.
     */
    private void filterSnoozedEmails(List<Email> unreadEmails, Account account, boolean closeStoreWhenDone, List listCachedEmail) {
        //get new emails by compare the unread emails with local db
        List<Email> newEmails = AppUtils.excludeKnownEmails(NewMailUtils.getListNewEmails(unreadEmails, listCachedEmail), Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<>()));
        NewMailUtils.pickSnoozedEmailsToNotify(account, (listSnoozedEmails) -> {
            mergeSnoozedEmails(newEmails, account, closeStoreWhenDone, listSnoozedEmails);
        });
    }

    private void mergeSnoozedEmails(List<Email> newOrSnoozedEmails, Account account, boolean closeStoreWhenDone, List listSnoozedEmails) {
        // Due snoozed emails are appended after the new ones, so the notification's inbox lines
        // list new mail first.
        if (!ListUtils.isEmpty(listSnoozedEmails)) {
            newOrSnoozedEmails.addAll(listSnoozedEmails);
        }

        //when there are new emails or reappeared snoozed emails
        handleNewMailsReceived(newOrSnoozedEmails, account, closeStoreWhenDone);
    }

    /**
     * For a non-empty list, the emails are stored, the KEY_NEW_EMAIL_RECEIVED flag is set, snippet
     * fetching starts and the notification is built. The notification uses only sender and
     * subject, so it does not wait for the snippets.
     */
    private void handleNewMailsReceived(List<Email> newOrSnoozedEmails, Account account, boolean closeStoreWhenDone) {

        // With nothing to report, no mail is saved and the KEY_NEW_EMAIL_RECEIVED flag is left
        // unchanged; a store this run opened is closed here, as no snippet load follows.
        if (newOrSnoozedEmails.isEmpty()) {
            AppLog2.logInfo("NewMailWatcherIntentService handleNewMailsReceived : no new email");
            if (closeStoreWhenDone) {
                JavaMailApi.getInstance().closeStoreAsync();
            }
            return;
        }

        //save new mails while they don't have a snippet
        EmailRepository.getInstance().saveEmails(newOrSnoozedEmails);

        //save quick checked value
        Paper.book().write("KEY_NEW_EMAIL_RECEIVED", true);

        //load snippets
        loadEmailSnippets(newOrSnoozedEmails, account, closeStoreWhenDone);

        //load notification last
        NewMailNotificationBuilder.showNotificationForNewEmails(NewMailWatcherIntentService.this, newOrSnoozedEmails, account);
    }

    /**
     * Only emails with an empty snippet are fetched; this includes due snoozed emails, because
     * markSnoozedEmails clears their snippet. When this run opened the store, it is closed from
     * both the success and the failure callback.
     */
    private void loadEmailSnippets(List<Email> newEmails, Account account, boolean closeStoreWhenDone) {
        //download snippet
        final List<String> listMailIds = new ArrayList();
        for (Email tmpMail : newEmails) {
            if (TextUtils.isEmpty(tmpMail.snippet)) {
                listMailIds.add(tmpMail.emailId);
            }
        }

        JavaMailApi.getInstance().fetchBodies(listMailIds, account.getFolderNameInbox(), new Callback<String>() {

            @Override
            public void onSuccess(String result) {
                closeStoreIfNeeded(result);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (closeStoreWhenDone) {
                    AppLog2.logError("Acme", "NewMailWatcherIntentService onFailure JavaMailApi.getInstance().closeStoreAsync()");
                    JavaMailApi.getInstance().closeStoreAsync();
                }
            }

            public void closeStoreIfNeeded(String result) {
                if (closeStoreWhenDone) {
                    AppLog2.logError("Acme", "NewMailWatcherIntentService onSuccess JavaMailApi.getInstance().closeStoreAsync()");
                    JavaMailApi.getInstance().closeStoreAsync();
                }
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Stops the service on low memory instead of finishing the check; the recurring job
        // triggers another check later.
        stopSelf();
    }
}
