/*
 * Supplies the current account and its email list for a folder screen. initialize sets the filter
 * to ALL and maps the Room accounts list to the entry that matches AccountManager's current email.
 * It also switch-maps the filter to a DAO query that queryEmails picks. The constructor then
 * copies both results into accountData and emailData. Setting a new FilterType on filter replaces
 * the underlying query, and the folder name is resolved again each time.
 */
package com.albetia.mailhub.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailDatabase;
import com.albetia.mailhub.data.local.EmailRepository;

import java.util.List;

import unnamed.AppLog2;
import unnamed.FilterType;

public class MailListViewModel extends AndroidViewModel {
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private Application application;
        private String accountEmail;
        private int filterIndex;

        public Factory(Application application, String accountEmail, int filterIndex) {
            this.application = application;
            this.accountEmail = accountEmail;
            this.filterIndex = filterIndex;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Like other factories of this kind, this ignores modelClass and always returns a
            // MailListViewModel.
            return (T) new MailListViewModel(application, accountEmail, filterIndex);
        }
    }

    // room database provide the LiveData, this variable keep a reference to the LiveData with all accounts
    private LiveData<List<Account>> accounts;

    // MediatorLiveData can observe other LiveData objects and react on their emissions.
    private final MediatorLiveData<Account> accountData = new MediatorLiveData<>();

    private final MediatorLiveData<List<Email>> emailData = new MediatorLiveData<>();

    private LiveData<List<Email>> emails;
    public LiveData<Account> account;

    public MutableLiveData<FilterType> filter = new MutableLiveData<>();

    public MailListViewModel(Application application, String accountEmail, int filterIndex) {
        super(application);
        // initialize must run first: account and emails are null until it assigns them, and
        // addSource needs both.
        initialize(accountEmail, filterIndex);
        accountData.addSource(account, account -> accountData.setValue(account));
        emailData.addSource(emails, emails -> emailData.setValue(emails));
    }

    public void initialize(String accountEmail, int filterIndex) {
        // we always set email filter to ALL.
        filter.setValue(FilterType.ALL);
        EmailDatabase database = EmailRepository.getInstance().database;
        accounts = database.getAccountDao().getAllAccounts();
        // The mapping runs again on every emission of the accounts list and yields null when no
        // account matches.
        account = Transformations.map(accounts, list -> findAccount(list));
        // When queryEmails returns null, switchMap detaches the previous query and emails keeps
        // its last list.
        emails = Transformations.switchMap(filter, filter -> queryEmails(filterIndex, accountEmail, database, filter));
    }

    private static Account findAccount(List<Account> list) {
        for (int i = 0; i < list.size(); i++) {
            if (AccountManager.getCurrentAccountEmail().equalsIgnoreCase(list.get(i).getAccountEmail())) {
                return list.get(i);
            }
        }
        return null;
    }

    // get emails for a specific folder of an account
    private static LiveData queryEmails(int finalDefaultFilterIndex, String finalDefaultAccountEmail, EmailDatabase database, FilterType filter) {
        // The query uses AccountManager's current account email. The factory's accountEmail is
        // only passed to getFolderName to help resolve the folder.
        Account account = AccountManager.getCurrentAccount();
        // For an invalid account this returns null, so no query is attached.
        if (AccountManager.isInvalidAccount(account)) return null;
        String accountEmail = account.getAccountEmail();

        String folderName = AccountManager.getFolderName(account, finalDefaultFilterIndex, finalDefaultAccountEmail);
        AppLog2.e("MailClient", "MailListViewModel folderName : " + folderName);

        // A null filter counts as ALL. Any FilterType other than the four checked here falls
        // through and returns null.
        if (filter == null || filter == FilterType.ALL) {
            return database.getEmailDao().getEmails(accountEmail, folderName);
        } else if (filter == FilterType.UN_READ) {
            return database.getEmailDao().getUnreadEmails(accountEmail, folderName);
        } else if (filter == FilterType.FLAGGED) {
            return database.getEmailDao().getFlaggedEmails(accountEmail, folderName);
        } else if (filter == FilterType.WITH_ATTACHMENTS) {
            return database.getEmailDao().getEmailsWithAttachments(accountEmail, folderName);
        }

        return null;
    }

    public MediatorLiveData<List<Email>> getEmailData() {
        return emailData;
    }
}
