/*
 * Holds state shared by the main screen. This includes the title and subtitle (both start as the
 * inbox label), the current mode and folder, an email map and a theme, all of which callers set
 * directly. The Room accounts list is mapped to the entry whose email matches AccountManager's
 * current email. That result is copied into accountData, which getAccountData exposes.
 */
package com.albetia.mailhub.ui.main.viewmodel;

import com.albetia.mailhub.R;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.ThemeObj;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailRepository;

import java.util.HashMap;
import java.util.List;

public class MainViewModel extends AndroidViewModel {
    public MutableLiveData<String> titleText = new MutableLiveData<>();

    public MutableLiveData<String> subtitle = new MutableLiveData<>();

    // room database provide the LiveData, this variable keep a reference to the LiveData with all accounts
    public final LiveData<List<Account>> accounts;

    private final LiveData<Account> currentAccount;

    // MediatorLiveData can observe other LiveData objects and react on their emissions.
    private final MediatorLiveData<Account> accountData = new MediatorLiveData<>();

    private final MediatorLiveData<List<Email>> emailsData = new MediatorLiveData<>();

    // the current mode
    public int currentMode;

    // the current folder
    public String currentFolder;

    public MutableLiveData<HashMap<String, Email>> emailMap = new MutableLiveData<>();
    public MutableLiveData<ThemeObj> theme = new MutableLiveData<>();

    public MainViewModel(Application application) {
        super(application);

        // Both labels start from the same inbox string resource until callers change them.
        titleText.setValue(application.getString(R.string.inbox));
        subtitle.setValue(application.getString(R.string.inbox));
        currentMode = 1;

        EmailRepository emailRepository = EmailRepository.getInstance();
        // Room's LiveData re-runs the query whenever the accounts table changes, so the mapping
        // below recomputes after each change.
        accounts = emailRepository.database.getAccountDao().getAllAccounts();
        // The mapping only runs while currentAccount is observed, here through accountData. It
        // yields null when no account matches.
        currentAccount = Transformations.map(accounts, list -> findAccount(list));
        accountData.addSource(currentAccount, account -> accountData.setValue(account));
    }

    private static Account findAccount(List<Account> list) {
        for (int i = 0; i < list.size(); i++) {
            // The comparison ignores case, and the first matching account in list order is
            // returned.
            if (AccountManager.getCurrentAccountEmail().equalsIgnoreCase(list.get(i).getAccountEmail())) {
                return list.get(i);
            }
        }
        return null;
    }

    public LiveData<Account> getAccountData() {
        return accountData;
    }
}
