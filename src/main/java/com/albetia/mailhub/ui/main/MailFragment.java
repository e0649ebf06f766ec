/*
 * Shows one mail folder's emails in a recycler list, with pull-to-refresh, endless paging, a
 * horizontal progress bar and multi-selection. onCreateView binds the views, builds the adapter
 * and creates the load and sync callbacks. onActivityCreated then gets the activity-wide
 * MainViewModel and a per-fragment MailListViewModel, and observes the email list, account, filter
 * and selection map. Loads, syncs and paging go through ActionModeHelper with one of two
 * callbacks, which hide the indicators and update the list's empty state. Subclasses supply
 * getFolderType and may override the layout, the adapter and the onViewReady and onEmailsUpdated
 * hooks.
 */
package com.albetia.mailhub.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.customview.CustomRecyclerView;
import com.albetia.mailhub.ui.customview.HorizontalRefreshLayout;
import com.albetia.mailhub.ui.customview.SnackbarHelper;
import com.albetia.mailhub.ui.detail.MailDetailActivity;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;
import com.albetia.mailhub.ui.main.customview.MainToolbar;
import com.albetia.mailhub.ui.main.viewmodel.MailListViewModel;
import com.albetia.mailhub.ui.main.viewmodel.MainViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.EndlessScrollListener;
import unnamed.FilterType;
import unnamed.ListUtils;
import unnamed.MailActionHelper;
import unnamed.NetworkUtil;
import unnamed.PreferenceUtils;
import unnamed.ToastHelper;

public abstract class MailFragment extends Fragment
        implements BaseActivity.ConnectionListener, MailAdapter.OnMailActionListener {
    private static final String TAG = "Quillmark";

    @BindView(R.id.recycler_view)
    CustomRecyclerView recyclerView;
    Unbinder unbinder;
    public MainViewModel mainViewModel;
    @BindView(R.id.horizontal_refresh_view)
    HorizontalRefreshLayout horizontalRefreshView;
    /**
     * Starts true and is set true again on account change. The next onListEmailsChanged uses it to
     * start at most one sync when few emails are shown, then clears it.
     */
    public boolean needsReload = true;
    /**
     * Set by onFilterChanged so that the next list emission scrolls to the top once, then is
     * cleared.
     */
    private boolean filterChanged = false;
    protected MailAdapter mailAdapter;
    private EndlessScrollListener loadMoreListener;
    @BindView(R.id.swipe_refresh)
    protected SwipeRefreshLayout mSwipeRefresh;

    /**
     * Set by the sync callback. The next onListEmailsChanged forces a full adapter refresh and
     * clears it.
     */
    private boolean syncSucceeded = false;

    /**
     * Used for filtered loads, load-more pages and filtered swipe refreshes. It is created in
     * initListeners, which runs in onCreateView before any view model observer can fire.
     */
    public Callback<List<Email>> emailListListener;
    /**
     * Used only by syncEmails, so a sync success can be told apart from a normal load.
     */
    private Callback<List<Email>> syncEmailListener;

    private MailListViewModel mailListViewModel;

    public MainViewModel getMainViewModel() {
        return mainViewModel;
    }

    public String getFolderName() {
        // The folder name is the shared title text, so it keys both the per-fragment view model
        // and every load request.
        return getMainViewModel().titleText.getValue();
    }

    public void setFilterType(FilterType type) {
        this.mailListViewModel.filter.setValue(type);
    }

    private MainToolbar getToolbar() {
        // Casts the host to MainActivity, so any other host activity throws ClassCastException
        // here.
        return ((MainActivity) getActivity()).toolBar;
    }

    public FilterType getFilterType() {
        FilterType filterType = this.mailListViewModel.filter.getValue();
        AppLog2.log("MailFragment getFilterType", filterType);
        // Before any filter has been set the LiveData holds null, and ALL is reported instead.
        if (filterType == null) {
            return FilterType.ALL;
        }
        return filterType;
    }

    /**
     * Copies every email in the shared selection map and dispatches folderType to the helper as
     * the action. Action mode is closed once the helper reports the emails changed.
     */
    public void deleteSelectedEmails(final int folderType) {
        HashMap<String, Email> hashMap = this.mainViewModel.emailMap.getValue();
        assert hashMap != null;
        ArrayList<Email> selectedEmails = new ArrayList(hashMap.values());
        MailActionHelper.dispatchAction(getActivity(), getFragmentManager(), this.mSwipeRefresh, folderType, AppUtils.copyEmails(selectedEmails), new MailActionHelper.MailActionListener() {
            @Override
            public void onEmailsChanged(List<Email> emails) {
                ((MainActivity) MailFragment.this.getActivity()).closeActionMode();
            }
        });
    }

    @Override
    public void onMailAction(final int action, Email email) {
        List<Email> emails = Collections.singletonList(email);
        MailActionHelper.dispatchAction(getActivity(), getFragmentManager(), this.mSwipeRefresh, action, AppUtils.copyEmails(emails), new MailActionHelper.MailActionListener() {
            @Override
            public void onEmailsChanged(List<Email> emails) {
                // The list passed in was a singleton, so only its first entry matters.
                Email email = emails.get(0);
                // Only actions 3 and 1 update the row in place. For any other action the adapter
                // is left as it is here.
                if (Arrays.asList(3, 1).contains(action)) {
                    MailFragment.this.mailAdapter.updateEmail(email);
                }
            }
        });
    }

    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.OnMailActionListener listener) {
        return new MailAdapter(emails, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog2.log("MailFragment onCreateView", getClass().getSimpleName());
        // Order matters: views must be bound before initView uses them, and initListeners must
        // come after initView because the scroll listener reads the layout manager that initView
        // sets.
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        this.unbinder = ButterKnife.bind(this, rootView);
        initView();
        onViewReady();
        initListeners();
        return rootView;
    }


    /**
     * The connection callbacks only toggle the horizontal progress bar.
     */
    @Override
    public void onLoadStarted() {
        showHorizontalRefresh();
    }

    @Override
    public void onLoadSucceeded() {
        hideHorizontalRefresh();
    }

    @Override
    public void onLoadFailed() {
        hideHorizontalRefresh();
    }

    protected void openDetail(Email email) {
        // The preference flag is written before the detail screen starts.
        PreferenceUtils.putValue(getActivity(), "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(getActivity(), MailDetailActivity.class);
        // Passes the ids of emails around the clicked one, found by its adapter position, with the
        // clicked email's id and folder.
        intent.putExtra("LIST_MAILS_ID", AppUtils.getNearbyEmailIds(this.mailAdapter,
                AppUtils.findEmailPosition(this.mailAdapter, email)));
        intent.putExtra("PASS_EMAIL_ID_IN_REALM", email.emailId);
        intent.putExtra("pass_email_folder_name", email.folderName);
        ((BaseActivity) getActivity()).openIntent(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the account data and the selection map are shared with
        // everything else using that activity's MainViewModel.
        this.mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setConnectionListener(this);
        }
        // Must run after mainViewModel is assigned, since it observes two of its LiveData.
        initViewModels();
    }

    protected void initViewModels() {
        // The factory takes the folder name and type, so the title text must already be set when
        // the activity is created.
        MailListViewModel.Factory factory = new MailListViewModel.Factory(
                getActivity().getApplication(), getFolderName(), getFolderType());
        this.mailListViewModel = ViewModelProviders.of(this, factory).get(MailListViewModel.class);
        this.mailListViewModel.getEmailData().observe(this, this::onListEmailsChanged);
        this.mainViewModel.getAccountData().observe(this, this::onAccountChanged);
        this.mailListViewModel.filter.observe(this, this::onFilterChanged);
        this.mainViewModel.emailMap.observe(this, this::onSelectedEmailsChanged);
    }

    private void onFilterChanged(FilterType filterType) {
        AppLog2.log("MailFragment onChanged filterType", filterType);
        this.filterChanged = true;
        getToolbar().setFilterType(filterType);
        // For ALL no load is requested here. Only the other filters show the bar and load through
        // emailListListener.
        if (filterType != FilterType.ALL) {
            showHorizontalRefresh();
            ActionModeHelper.loadEmailsByFilter(filterType, getFolderName(), this.emailListListener);
        }
        scrollToTop();
        if (this.mailAdapter != null) {
            this.mailAdapter.collapseOpenSwipe();
        }
    }

    private void onAccountChanged(Account account) {
        AppLog2.log("MailFragment onAccountChanged");
        // An invalid account resets currentFolder to "" so the next valid account always counts as
        // new. For example, account A sets currentFolder to A's email, an invalid one sets "", and
        // A again then differs and reloads.
        if (AccountManager.isInvalidAccount(account)) {
            AppLog2.log("MailFragment onAccountChanged : invalid");
            this.mainViewModel.currentFolder = "";
            return;
        }
        // currentFolder holds the account email, so re-emitting the same account does nothing and
        // only a real switch resets the list state.
        if (!TextUtils.equals(this.mainViewModel.currentFolder, account.getAccountEmail())) {
            hideHorizontalRefresh();
            onNewAccountSelected(account);
            this.mainViewModel.currentFolder = account.getAccountEmail();
        }
    }

    protected abstract int getFolderType();

    private void onNewAccountSelected(Account newAccount) {
        AppLog2.log("MailFragment onChangedToNewAccount");
        this.mailAdapter.collapseOpenSwipe();
        this.needsReload = true;
        // Setting ALL goes through the filter observer, which runs onFilterChanged and scrolls to
        // the top.
        setFilterType(FilterType.ALL);
    }

    /**
     * Does nothing when both the selection map and the adapter's getEmails() are empty. An empty map
     * leaves selection mode; exactly one entry enters it, with a delayed adapter refresh after 300
     * ms. Two or more entries change nothing here.
     */
    protected void onSelectedEmailsChanged(HashMap<String, Email> selectedEmailMap) {
        AppLog2.log("MailFragment onSelectedEmailsChange");
        if (!ListUtils.isEmpty(selectedEmailMap) || !ListUtils.isEmpty(this.mailAdapter.getEmails())) {
            if (ListUtils.isEmpty(selectedEmailMap)) {
                this.mailAdapter.setSwipeEnabled(true);
                // Clears the adapter's selection only if it still holds selected emails.
                if (!ListUtils.isEmpty(this.mailAdapter.getSelectedEmails())) {
                    this.mailAdapter.clearSelection();
                }
                this.mailAdapter.notifyDataSetChanged();
            } else if (selectedEmailMap.size() == 1) {
                this.mailAdapter.collapseOpenSwipe();
                this.mailAdapter.setSwipeEnabled(false);
                // new Handler() binds to the calling thread's looper, which is the main thread for
                // LiveData observers.
                new Handler().postDelayed(() -> refreshAdapterDelayed(), 300);
            }
        }
    }

    private void refreshAdapterDelayed() {
        if (this.mailAdapter != null) {
            this.mailAdapter.notifyDataSetChanged();
        }
    }

    protected void onListEmailsChanged(List<Email> emails) {
        if (emails == null) {
            AppLog2.e(TAG, "MailFragment onListEmailsChanged null");
            // A null list is treated as empty, so the adapter is cleared and a sync can still
            // start.
            emails = new ArrayList();
        } else {
            AppLog2.e(TAG, "MailFragment onListEmailsChanged emails.size() " + emails.size());
        }
        // While anything is selected the emission is dropped whole: no adapter update, no sync, no
        // flag resets. The list catches up only on a later emission.
        if (!ListUtils.isEmpty(this.mainViewModel.emailMap.getValue())) {
            AppLog2.e(TAG, "MailFragment onListEmailsChanged do not update list because of selecting mode");
            return;
        }
        // The adapter gets its own copy of the list, so later changes to the emitted list don't
        // reach it directly.
        this.mailAdapter.setEmails(new ArrayList(emails));
        DraftSyncManager.deleteEmailBodies(emails);
        Account account = AccountManager.getCurrentAccount();
        String currentFolderName = getFolderName();
        // For folder type 7 the snippets are fetched under the account's inbox folder name rather
        // than the title text.
        if (getFolderType() == 7) {
            currentFolderName = account.getFolderNameInbox();
        }
        DraftSyncManager.fetchEmailSnippets(emails, currentFolderName);
        // For example, 10 emails with needsReload true starts a sync, while 20 emails doesn't.
        // Either way needsReload is cleared next, so one reload request yields at most one sync.
        if (emails.size() < 15 && this.needsReload) {
            syncEmails(AccountManager.getCurrentAccount());
        }
        this.needsReload = false;
        if (this.filterChanged) {
            scrollToTop();
            this.filterChanged = false;
        }
        if (this.syncSucceeded) {
            this.mailAdapter.notifyDataSetChanged();
            this.syncSucceeded = false;
        }
        Log.d(TAG, "Display"+emails.size());
        onEmailsUpdated();
    }

    protected void onEmailsUpdated() {
    }

    protected void initView() {
        AppLog2.log("MailFragment initView");
        if (!NetworkUtil.isConnected()) {
            ToastHelper.showToastResource(R.string.msg_check_network_connection);
        }
        // The adapter starts empty and the recycler shows LOADING until the first list arrives.
        this.mailAdapter = createAdapter(new ArrayList(), this);
        // Item clicks from the adapter are routed to the manual load-more trigger.
        this.mailAdapter.setItemClickListener(view -> onLoadMoreClicked(view));
        this.recyclerView.setAdapter(this.mailAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setState(CustomRecyclerView.ViewState.LOADING);
        this.mSwipeRefresh.setColorSchemeResources(R.color.alloy_orange, R.color.bright_blue, R.color.bright_green, R.color.bright_red);
        this.horizontalRefreshView.setColorSchemeColors(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * The manual load-more trigger uses the same 12-item threshold as scrolling and passes the
     * scroll listener's current page as the first loadMore argument. It does nothing before
     * initListeners has run.
     */
    private void onLoadMoreClicked(View view) {
        if (loadMoreListener == null) {
            return;
        }
        int totalCount = loadMoreListener.getLayoutManager().getItemCount();
        int lastVisibleItem = loadMoreListener.getCurrentPage();
        if (totalCount >= 12) {
            loadMore(lastVisibleItem, totalCount);
        }
    }

    protected int getLayoutResId() {
        return R.layout.fragment_list_email;
    }

    protected void onViewReady() {
    }

    public void refreshAdapter() {
        if (this.mailAdapter != null) {
            this.mailAdapter.notifyDataSetChanged();
        }
    }


    protected void initListeners() {
        this.emailListListener = new Callback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                AppLog2.e(TAG, "getListEmailListener onSuccess emails.size() " + emails.size());
                AppLog2.e(TAG, "getListEmailListener onSuccess getFolderName " + getFolderName());
                postRefreshAdapter();
                ActionModeHelper.saveSenderContacts(getFolderName(), emails, false);
                onEmailsLoaded(emails);
                if (emails.isEmpty()) {
                    DraftSyncManager.fetchEmailSnippets(MailFragment.this.mailAdapter.getEmails(), getFolderName());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                AppLog2.e(TAG, "onFailure errorMessage");
                // When the error mentions the store not being connected while the network is up,
                // it signs in again with the current account. The failed request isn't repeated
                // here.
                if (errorMessage != null && errorMessage.contains("Store was not connected !") &&  NetworkUtil.isConnected()) {
                    AccountManager.signInWithCurrentAccount(AppUtils.createCallback(Account.class));
                }
                // Shared failure handling: refresh the empty state, drop the loading row and stop
                // both indicators.
                onSearchTextChanged(errorMessage);
            }
        };
        this.syncEmailListener = new Callback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                AppLog2.e(TAG, "syncEmailListener onSuccess emails.size() " + emails.size());
                AppLog2.e(TAG, "syncEmailListener onSuccess getFolderName " + getFolderName());
                // Read by the next onListEmailsChanged, which then forces a full redraw.
                syncSucceeded = true;
                ActionModeHelper.saveSenderContacts(getFolderName(), emails, true);
                onEmailsLoaded(emails);
            }

            @Override
            public void onFailure(String errorMessage) {
                AppLog2.e(TAG, "syncEmailListener onFailure : " + errorMessage);
                if (errorMessage != null && errorMessage.contains("Store was not connected !") &&  NetworkUtil.isConnected()) {
                    AccountManager.signInWithCurrentAccount(AppUtils.createCallback(Account.class));
                }
                onSearchTextChanged(errorMessage);
            }
        };
        this.mSwipeRefresh.setOnRefreshListener(() -> onSwipeRefresh());
        // The cast holds because initView installed a LinearLayoutManager.
        this.loadMoreListener = new EndlessScrollListener((LinearLayoutManager) this.recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // With fewer than 12 items no page is requested.
                if (totalItemsCount >= 12) {
                    loadMore(page, totalItemsCount);
                }
            }
        };
        this.recyclerView.addOnScrollListener(this.loadMoreListener);
    }

    /**
     * The swipe spinner is stopped at once, and progress is shown on the horizontal bar instead.
     */
    private void onSwipeRefresh() {
        this.mailAdapter.closeOpenSwipe();
        this.mSwipeRefresh.setRefreshing(false);
        if (!NetworkUtil.isConnected()) {
            ToastHelper.showToastResource(R.string.msg_check_network_connection);
            return;
        }
        showHorizontalRefresh();
        // While a snackbar is showing, the refresh only dismisses it and hides the indicators 2
        // seconds later, with no load.
        if (SnackbarHelper.isShowing()) {
            SnackbarHelper.dismiss();
            new Handler().postDelayed(this::hideRefreshIndicators, 2000);
        } else if (getFilterType() == FilterType.ALL) {
            ActionModeHelper.refreshEmails();
            syncEmails(AccountManager.getCurrentAccount());
        } else {
            ActionModeHelper.loadEmailsByFilter(getFilterType(), getFolderName(), this.emailListListener);
        }
    }

    /**
     * Offline, the loading row is shown and then replaced through a posted retry, so the footer
     * still changes state. Online, the offset is rounded down to a multiple of 15: with 37 items
     * it is 37 - 37 % 15 = 30.
     */
    protected void loadMore(int lastVisibleItemPosition, int currentTotalItemCount) {
        if (!NetworkUtil.isConnected()) {
            showLoadingItem();
            postHideLoadingItem();
            return;
        }
        showLoadingItem();
        AppLog2.log("MailFragment onLoadMore", lastVisibleItemPosition, currentTotalItemCount);
        // Offset rounded down to a whole page of 15 emails
        ActionModeHelper.loadMoreEmails(getFolderName(), currentTotalItemCount - (currentTotalItemCount % 15), getMainViewModel().getAccountData().getValue(), this.emailListListener);
    }

    /**
     * Common failure path for both callbacks. It guards recyclerView because the bindings may
     * already be cleared.
     */
    private void onSearchTextChanged(String errorMessage) {
        AppLog2.log("MailFragment getListEmail onFailure", getFolderName(), errorMessage);
        if (this.recyclerView != null) {
            this.recyclerView.updateState();
        }
        postHideLoadingItem();
        hideRefreshIndicators();
    }

    /**
     * The helpers below post their adapter changes through the recycler's message queue, and skip
     * posting if the view or adapter is gone.
     */
    private void postRefreshAdapter() {
        if (this.mailAdapter != null && this.recyclerView != null) {
            this.recyclerView.post(() -> doRefreshAdapter());
        }
    }

    private void doRefreshAdapter() {
        if (this.mailAdapter != null) {
            this.mailAdapter.hideLoading();
        }
    }

    private void showLoadingItem() {
        if (this.mailAdapter != null && this.recyclerView != null) {
            this.recyclerView.post(() -> doShowLoadingItem());
        }
    }

    private void doShowLoadingItem() {
        if (this.mailAdapter != null) {
            this.mailAdapter.showLoading();
        }
    }

    private void postHideLoadingItem() {
        if (this.mailAdapter != null && this.recyclerView != null) {
            this.recyclerView.post(() -> hideLoadingItem());
        }
    }

    private void hideLoadingItem() {
        if (this.mailAdapter != null) {
            this.mailAdapter.retry();
        }
    }

    /**
     * An empty result only updates the recycler's empty state. Both indicators are always hidden.
     */
    private void onEmailsLoaded(List<Email> emails) {
        AppLog2.log("MailFragment getListEmail onSuccess ", emails.size(), getFolderName());
        if (emails.isEmpty() && this.recyclerView != null) {
            this.recyclerView.updateState();
        }
        hideRefreshIndicators();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the three bound views, which is why later callbacks check recyclerView
        // and the refresh views for null. A second unbind throws.
        this.unbinder.unbind();
    }

    public void syncEmails(Account account) {
        AppLog2.e(TAG, "begin syncEmails");
        // Invalid accounts are ignored without showing any indicator.
        if (!AccountManager.isInvalidAccount(account)) {
            AppLog2.log("MailFragment syncEmails", getFolderName());
            // An empty list shows the recycler's full LOADING state. Otherwise the horizontal bar
            // is shown.
            if (this.mailAdapter == null || this.mailAdapter.getItemCount() != 0 || this.recyclerView == null) {
                showHorizontalRefresh();
            } else {
                this.recyclerView.setState(CustomRecyclerView.ViewState.LOADING);
            }
            if (this.loadMoreListener != null) {
                // Resets endless scrolling so paging starts over after the sync.
                this.loadMoreListener.resetState();
            }
            // The adapter's current item count is passed along with the folder name and account.
            ActionModeHelper.syncEmails(getFolderName(), this.mailAdapter.getItemCount(), account, this.syncEmailListener);
        }
    }

    public void hideRefreshIndicators() {
        if (this.mSwipeRefresh != null) {
            this.mSwipeRefresh.setRefreshing(false);
        }
        hideHorizontalRefresh();
    }

    public void showHorizontalRefresh() {
        AppLog2.log("MailFragment showHorizontalRefreshView", this.horizontalRefreshView);
        if (this.horizontalRefreshView != null) {
            this.horizontalRefreshView.setVisibility(View.VISIBLE);
            this.horizontalRefreshView.setRefreshing(true);
        }
    }

    public void hideHorizontalRefresh() {
        if (this.horizontalRefreshView != null) {
            this.horizontalRefreshView.setVisibility(View.GONE);
            this.horizontalRefreshView.setRefreshing(false);
        }
    }

    protected void clearSelection() {
        // Publishing an empty map makes onSelectedEmailsChanged leave selection mode.
        mainViewModel.emailMap.setValue(new HashMap<>());
    }

    /**
     * Ignored when the adapter's getItemCount() is 0. The selection is cleared before the detail screen
     * opens.
     */
    @Override
    public void onMailClick(Email email) {
        AppLog2.log("MailFragment onItemClick");
        if (this.mailAdapter == null || this.mailAdapter.getItemCount() == 0) {
            return;
        }
        this.mailAdapter.collapseOpenSwipe();
        clearSelection();
        openDetail(email);
    }

    @Override
    public void onMailLongClick(Email email) {
        handleSelectingEmails(email);
    }

    @Override
    public void onSelectionToggle(Email email) {
        handleSelectingEmails(email);
    }

    /**
     * Publishing the adapter's getSelectedEmails() to the shared map is what triggers onSelectedEmailsChanged.
     */
    private void handleSelectingEmails(Email email) {
        AppLog2.log("MailFragment handleSelectingMultiEmails");
        mainViewModel.emailMap.setValue(mailAdapter.getSelectedEmails());
    }

    /**
     * Offset 0 puts the first item flush with the top edge.
     */
    protected void scrollToTop() {
        ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    public void resetScrollState() {
        if (this.recyclerView != null) {
            this.recyclerView.refreshAds();
        }
    }

    public void updateScrollEnabled() {
        // 2 is Configuration.ORIENTATION_LANDSCAPE, where the empty view gets no padding.
        if (getResources().getConfiguration().orientation == 2) {
            this.recyclerView.setEmptyViewPadding(false);
        } else {
            this.recyclerView.setEmptyViewPadding(true);
        }
    }
}
