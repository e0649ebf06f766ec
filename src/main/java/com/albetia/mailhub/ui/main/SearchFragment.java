/*
 * A search screen laid over the mail list that reuses MailFragment's list, swipe refresh and
 * selection handling. It seeds its SearchViewModel keyword with the main screen's folder name,
 * keeps the search view's folder in step with the activity's titleText, and shows the view model's
 * results through onListEmailsChanged. Typing and filter toggles clear the selection and update
 * the view model, while an explicit search from the button, the keyboard or pull-to-refresh goes
 * through ActionModeHelper.searchEmails with emailListListener. Clearing goes back through the
 * activity's onBackPressed.
 */
package com.albetia.mailhub.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.text.TextUtils;

import butterknife.BindView;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.main.customview.SearchView;
import com.albetia.mailhub.ui.main.viewmodel.SearchViewModel;

import java.util.List;

import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.NetworkUtil;
import unnamed.ToastHelper;
import unnamed.ViewUtils;

public class SearchFragment extends MailFragment implements SearchView.SearchListener {

    @BindView(R.id.searchView)
    public SearchView searchView;

    private SearchViewModel viewModel;
    private boolean shouldScrollToTop;

    @Override
    public String getFolderName() {
        // Folder name and type come from the main view model, so the search follows whichever
        // folder the activity last selected.
        return getMainViewModel().titleText.getValue();
    }

    @Override
    protected int getFolderType() {
        return getMainViewModel().currentMode;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView() {
        super.initView();
        showKeyboard();
    }

    @Override
    protected void onViewReady() {
        // Clears the reload flag and starts with an empty query.
        needsReload = false;
        searchView.setText("");
    }

    @Override
    protected void initListeners() {
        searchView.setListener(this);

        emailListListener = new Callback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                // Results may arrive after the fragment has been removed; isAdded guards the work
                // that needs it, while a failure still hides the refresh indicators.
                if (isAdded()) {
                    AppLog2.log("MailFragment getListMails onSuccess ", emails.size(), getFolderName());
                    ActionModeHelper.saveSenderContacts(searchView.getFolder(), emails, false);
                    hideRefreshIndicators();
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                AppLog2.log("MailFragment getListMails onFailure", getFolderName(), error);
                hideRefreshIndicators();
            }
        };

        // Pull-to-refresh reruns the current query through getToolbar, which stops the spinner at
        // once and relies on the horizontal indicator instead.
        mSwipeRefresh.setOnRefreshListener(() -> {
            getToolbar();
        });
    }

    private void getToolbar() {
        mailAdapter.closeOpenSwipe();
        mSwipeRefresh.setRefreshing(false);
        searchView.hideSecondCondition();
        if (!NetworkUtil.isConnected()) {
            ToastHelper.showToastResource(R.string.no_internet);
            return;
        }
        searchEmails(searchView.getSearchString(), searchView.getSearchType(), searchView.isUnreadChecked(),
                searchView.isFlaggedChecked(), searchView.getFolder());
    }

    @Override
    protected void initViewModels() {
        // The titleText observer keeps the search view's folder current; the keyword starts as the
        // folder name until onSearchTextChanged replaces it.
        getMainViewModel().titleText.observe(this, this::setFolderFilter);
        searchView.setFolder(getFolderName());
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        viewModel.keyword.setValue(getFolderName());
        viewModel.results.observe(this, this::onListEmailsChanged);
        mainViewModel.emailMap.observe(this, this::onSelectedEmailsChanged);
    }

    private void setFolderFilter(String folder) {
        searchView.setFolder(folder);
    }

    @Override
    public void onSearch(String keyword, int type, boolean b, boolean isFlaggedChecked, String folder) {
        // Only the sender value changes here; an empty keyword arms a one-time scroll to the top
        // that onEmailsUpdated uses up on the next list update, and any non-empty keyword disarms
        // it.
        viewModel.sender.setValue(keyword);
        if (TextUtils.isEmpty(keyword)) {
            shouldScrollToTop = true;
        } else {
            shouldScrollToTop = false;
        }
    }

    @Override
    protected void onEmailsUpdated() {
        if (shouldScrollToTop) {
            shouldScrollToTop = false;
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onSearchButtonClicked(String sender, int searchType, boolean unreadCheck,
                                      boolean flaggedCheck, String folder) {
        searchEmails(sender, searchType, unreadCheck, flaggedCheck, folder);
    }

    @Override
    public void onSearchSubmitted(String sender, int searchType, boolean unreadCheck,
                                  boolean flaggedCheck, String folder) {
        AppLog2.log("SearchFragment onClickSearchIconFromKeyboard searchEmailsFromServer");
        searchEmails(sender, searchType, unreadCheck, flaggedCheck, folder);
    }

    private void searchEmails(String sender, int searchType, boolean unreadCheck, boolean flaggedCheck, String folder) {
        // An empty query shows a prompt and a missing connection a toast, both before the
        // indicator appears. Example: an empty sender stops here even when the unread or flagged
        // filters are set.
        if (TextUtils.isEmpty(sender)) {
            ToastHelper.showToast(getString(R.string.search_str));
            return;
        }
        if (!NetworkUtil.isConnected()) {
            ToastHelper.showToastResource(R.string.no_internet);
            return;
        }
        showHorizontalRefresh();
        ActionModeHelper.searchEmails(sender, searchType, unreadCheck, flaggedCheck, folder, emailListListener);
        searchView.hideSecondCondition();
        ViewUtils.hideKeyboard(getActivity());
    }

    public void onSearchClosed() {
        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onClearRequested() {
        // Goes back through the activity, whose onBackPressed clears the search results and pops
        // this fragment.
        getActivity().onBackPressed();
        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSearchTypeChanged(int searchType) {
        // Each filter or text change clears the current selection before updating the view model,
        // so a selection does not carry over to the changed list.
        clearSelection();
        viewModel.filterType.setValue(searchType);
    }

    @Override
    public void onUnreadChanged(boolean checked) {
        clearSelection();
        viewModel.unreadOnly.setValue(checked);
    }

    @Override
    public void onFlaggedChanged(boolean checked) {
        clearSelection();
        viewModel.flaggedOnly.setValue(checked);
    }

    @Override
    public void onSearchTextChanged(String sender) {
        clearSelection();
        viewModel.keyword.setValue(sender);
    }

    public void showKeyboard() {
        AppUtils.toggleKeyboard(getActivity());
    }

    /**
     * Delegates to the activity's clearSearchResults and returns false whatever happens there.
     */
    public boolean clearSearchResults() {
        ((MainActivity) getActivity()).clearSearchResults();
        return false;
    }

}
