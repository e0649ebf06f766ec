/*
 * Runs email searches for the current account whenever a search input changes. Five
 * MutableLiveData inputs feed searchTrigger, and every change sets it to true. searchResults
 * switch-maps that trigger to a fresh repository query built from the latest input values. results
 * copies each query's emissions into the LiveData the UI observes. initFields must run before
 * buildResults, because buildResults attaches sources to the fields that initFields creates.
 */
package com.albetia.mailhub.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailRepository;

import java.util.List;

import unnamed.AppUtils;

public class SearchViewModel extends AndroidViewModel {
    public MutableLiveData<Integer> filterType;
    public MutableLiveData<Boolean> unreadOnly;
    public MutableLiveData<Boolean> flaggedOnly;
    public MutableLiveData<String> keyword;
    private LiveData<List<Email>> searchResults;

    public MutableLiveData<String> sender;
    public MediatorLiveData<List<Email>> results;
    private MediatorLiveData<Boolean> searchTrigger;

    public SearchViewModel(Application application) {
        super(application);
        initFields();
        searchResults = buildResults();
        // This has to follow buildResults, so that results observes the switch-mapped LiveData and
        // not the placeholder set in initFields.
        results.addSource(searchResults, email -> results.setValue(email));
    }

    private void initFields() {
        filterType = new MutableLiveData<>();
        unreadOnly = new MutableLiveData<>();
        flaggedOnly = new MutableLiveData<>();
        keyword = new MutableLiveData<>();
        searchResults = new MutableLiveData<>();
        sender = new MutableLiveData<>();
        results = new MediatorLiveData<>();
        searchTrigger = new MediatorLiveData<>();

        // These are the starting values. With filterType 0, search looks in subject, content and
        // file name all at once.
        filterType.setValue(0);
        unreadOnly.setValue(false);
        flaggedOnly.setValue(false);
        keyword.setValue("");
    }

    private void onFilterChanged(Integer integer) {
        // The value posted is always true. search reads the current field values instead of this
        // argument, so only the fact that it emitted matters.
        searchTrigger.setValue(true);
    }

    private void onAttachmentsChanged(Boolean value) {
        searchTrigger.setValue(true);
    }

    private void onCheckboxChanged(Boolean value) {
        searchTrigger.setValue(true);
    }

    private void onKeywordChanged(String value) {
        searchTrigger.setValue(true);
    }

    private void onSenderChanged(String value) {
        searchTrigger.setValue(true);
    }

    private LiveData<List<Email>> buildResults() {
        searchTrigger.addSource(filterType, filterType -> onFilterChanged(filterType));
        searchTrigger.addSource(unreadOnly, unreadOnly -> onAttachmentsChanged(unreadOnly));
        searchTrigger.addSource(flaggedOnly, flaggedOnly -> onCheckboxChanged(flaggedOnly));
        searchTrigger.addSource(keyword, keyword -> onKeywordChanged(keyword));
        searchTrigger.addSource(sender, sender -> onSenderChanged(sender));
        // Every trigger emission runs search again. When search returns null, switchMap detaches
        // the previous query and results keeps its last list.
        return Transformations.switchMap(searchTrigger, trigger -> search(trigger));
    }

    private boolean canSearch() {
        // This passes the five LiveData fields, and then their current values, to
        // AppUtils.areAllNonNull. search goes ahead only when both checks pass.
        return AppUtils.areAllNonNull(
                sender, filterType, unreadOnly, keyword, flaggedOnly) &&
                AppUtils.areAllNonNull(
                        sender.getValue(), filterType.getValue(), unreadOnly.getValue(), keyword.getValue(), flaggedOnly.getValue());
    }

    private LiveData search(Boolean trigger) {
        // The account is fetched before the check but is used only after the check passes.
        Account account = AccountManager.getCurrentAccount();
        if (!canSearch()) return null;
        assert filterType != null;

        int filterTypePrim = filterType.getValue();
        assert unreadOnly.getValue() != null;
        assert flaggedOnly.getValue() != null;
        // filterType selects the fields to search: 0 turns on all three flags, 1 only subject, 2
        // only content and 3 only file name. Any other value, for example 4, leaves all three
        // false.
        boolean filterSubjectTmp = filterTypePrim == 0 || filterTypePrim == 1;
        boolean filterContentTmp = filterTypePrim == 0 || filterTypePrim == 2;
        boolean filterFileNameTmp = filterTypePrim == 0 || filterTypePrim == 3;

        return EmailRepository.getInstance().searchEmails(
                account.getAccountEmail(),
                keyword.getValue(),
                sender.getValue(),
                filterSubjectTmp,
                filterContentTmp,
                filterFileNameTmp,
                unreadOnly.getValue(),
                flaggedOnly.getValue(),
                false, -1, -1);
    }
}
