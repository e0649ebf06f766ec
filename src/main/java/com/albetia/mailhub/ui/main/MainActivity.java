/*
 * Hosts the mail screen: a drawer, a toolbar and one mail-list fragment in R.id.frame, with a
 * search fragment stacked above it in R.id.search_frame. Observers on the activity-scoped
 * MainViewModel drive the toolbar title, the selected drawer folder, the theme and the contextual
 * action bar, while switchMailFolder swaps the list fragment by folder type. Account state from
 * validateAccount and the account LiveData lands in accountReady, which decides whether
 * interstitials may show. When the first valid account arrives, an interstitial load and a
 * countdown start together; the countdown either shows the ad or goes on to the permission
 * rationale. Back on the root screen leads through an optional interstitial to a rate dialog that
 * can close the app.
 */
package com.albetia.mailhub.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailFolder;
import com.albetia.mailhub.data.entity.ThemeObj;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.service.EmailJobService;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.base.SyncMarker;
import com.albetia.mailhub.ui.base.ViewMode;
import com.albetia.mailhub.ui.compose.ComposeMailActivity;
import com.albetia.mailhub.ui.main.customview.FilterSelectDialogFragment;
import com.albetia.mailhub.ui.main.customview.MainNavigationView;
import com.albetia.mailhub.ui.main.customview.MainToolbar;
import com.albetia.mailhub.ui.main.viewmodel.MainViewModel;
import com.albetia.mailhub.ui.signin.SignInHomeActivity;
import com.albetia.mailhub.ui.theme.ThemeManager;

import io.paperdb.Paper;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.support.v7.view.ActionMode;
import com.google.android.gms.ads.InterstitialAd;
import unnamed.AdUtils;
import com.google.android.gms.ads.AdListener;
import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.BannerAds;
import unnamed.BillingManager;
import unnamed.Callback;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.FileUtil;
import unnamed.InboxFragment;
import unnamed.ListMailFragment;
import unnamed.ListUtils;
import unnamed.MailActionHelper;
import unnamed.MainActionModeCallback;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.NetworkUtil;
import unnamed.PermissionHelper;
import unnamed.PreferenceUtils;
import unnamed.SentFragment;
import unnamed.DraftFragment;
import unnamed.SnoozedFragment;
import unnamed.SpamFragment;
import unnamed.SlideAnimations;
import unnamed.TrashFragment;
import unnamed.ViewUtils;

/**
 * MainActivity – entry point and host of all mail fragments.
 */
public class MainActivity extends BaseActivity
        implements MainActionModeCallback.MainActionListener, MainToolbar.ToolbarListener {

    // ─── Views ───────────────────────────────────────────────────────────────
    @BindView(R.id.llProgress)     View                llProgress;
    /**
     * Filled by ButterKnife.bind in onCreate; tvState holds the status text (success, syncing,
     * done) shown while the llProgress strip is on screen.
     */
    @BindView(R.id.tvState)        TextView            tvState;
    @BindView(R.id.viewBannerAds)  FrameLayout         viewBannerAds;
    @BindView(R.id.toolBar)        MainToolbar         toolBar;
    @BindView(R.id.drawer_layout)  DrawerLayout        drawerLayout;
    @BindView(R.id.navigationView) MainNavigationView  navigationView;

    // ─── ViewModel ───────────────────────────────────────────────────────────
    public MainViewModel viewModel;

    // ─── Ad infrastructure ───────────────────────────────────────────────────
    private InterstitialAd interstitialAd;

    // ─── Ad state ────────────────────────────────────────────────────────────
    /** An interstitial is being shown after the start-up countdown. */
    private volatile boolean startupAdShowing = false;
    /** An interstitial is being shown before the rate dialog. */
    private volatile boolean rateAdShowing = false;
    /** An interstitial was shown when the activity resumed. */
    private volatile boolean resumeAdShown = false;
    /**
     * Set from the listener's onAdClosed callback in loadInterstitial; once true, onAccountChanged no
     * longer starts another load and countdown.
     */
    private volatile boolean adCompleted = false;
    /** The current account is signed in. */
    private volatile boolean accountReady = false;

    // ─── General state ───────────────────────────────────────────────────────
    boolean               moveToBackOnResume  = false;
    /**
     * Used only by scheduleFinish to post finishRunnable; that runnable clears the queue and then
     * sets this field to null.
     */
    private Handler       handler             = new Handler();
    /**
     * Start-up countdown created by startAdTimer; kept so onTick can stop it early once the wait
     * is over and onDestroy can cancel it.
     */
    private CountDownTimer adTimer;

    /**
     * Drops every pending callback on the handler, releases the handler and itself, then finishes
     * the activity; scheduleFinish posts it 100 ms ahead.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacksAndMessages(null);
            finishRunnable = null;
            handler        = null;
            finish();
        }
    };

    /**
     * Non-null while the contextual bar for selected emails is open; showEmailActionMode opens at
     * most one, and closeActionMode or onActionModeEnded set it back to null.
     */
    public ActionMode actionMode;

    // =========================================================================
    // LIFECYCLE
    // =========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Only on a fresh start; after recreation the fragment manager restores whatever was in
        // R.id.frame, so that fragment is kept instead of being replaced by a new inbox.
        if (savedInstanceState == null) {
            replaceFragment(R.id.frame, new InboxFragment());
        }

        BillingManager.getInstance().init();
        // The same instance survives configuration changes, so titles, mode and selection persist
        // across rotation.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // setupTheme pushes the theme before observeViewModel attaches observers; LiveData hands
        // the latest value to a new observer once the activity starts, so the navigation view
        // still gets it.
        setupViews();
        setupTheme();
        observeViewModel();
        validateAccount();
        setupDrawer();
        EmailJobService.scheduleJob();
        createAppDirectory();

        // The same load-and-countdown start is repeated in onAccountChanged, which is where
        // accountReady is set to true from the account observer.
        if (accountReady) {
            new Thread(() -> runOnUiThread(() -> loadInterstitial())).run();
            startAdTimer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so SyncMarker events posted while the screen
        // is stopped do not reach onMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MailFragment f = getMailFragment();
        assert f != null;
        // Lets the current list re-evaluate whether it can scroll after a rotation or resize.
        f.updateScrollEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBannerIfAllowed();
        // Package-visible flag set from outside; it sends the task to the background once, on the
        // next resume, and is cleared first so it does not repeat.
        if (moveToBackOnResume) {
            moveToBackOnResume = false;
            moveTaskToBack(true);
        }
        // The local copy keeps the null and loaded checks on one object even though the listener
        // may set the field to null on a failed load.
        InterstitialAd ad = interstitialAd;
        // No resume ad while the start-up ad is in progress or before the account is signed in;
        // resumeAdShown later stops tryShowAdThenRate from showing another ad before the rate
        // dialog.
        if (ad != null && ad.isLoaded() && !startupAdShowing && accountReady) {
            interstitialAd.show();
            resumeAdShown = true;
        }
    }

    /**
     * Closes the drawer if open; on the last screen shows the rate flow
     * unless the user opted out of it.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();

        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // The flag is written by the rate dialog's checkbox; once it is ticked, back on the
            // root screen finishes immediately with no ad and no dialog.
            if (Paper.book().read("NEVER_SHOW_AGAIN_LIB_RATE", false)) {
                finish();
            } else {
                tryShowAdThenRate();
            }

        } else {
            // When a search fragment is present its results are cleared before the default back
            // handling pops the top back-stack entry.
            SearchFragment searchFrag = getSearchFragment();
            if (searchFrag != null && searchFrag.isAdded()) {
                searchFrag.clearSearchResults();
            }
            super.onBackPressed();
        }
    }

    // =========================================================================
    // VIEWMODEL OBSERVERS
    // =========================================================================

    private void observeViewModel() {
        // Every observer is tied to this activity's lifecycle, so callbacks arrive only while it
        // is at least started and stop on destroy.
        viewModel.getAccountData().observe(this, this::onAccountChanged);
        viewModel.subtitle.observe(this, this::setToolbarTitle);
        viewModel.titleText.observe(this, this::setNavigationFolder);
        viewModel.theme.observe(this, this::refreshNavigationTheme);
        viewModel.emailMap.observe(this, this::onSelectionChanged);
    }

    private void setToolbarTitle(String subtitle) {
        toolBar.setTitle(subtitle);
    }

    private void setNavigationFolder(String folder) {
        navigationView.selectFolder(folder);
    }

    private void refreshNavigationTheme(ThemeObj observed) {
        navigationView.applyTheme();
    }

    private void onSelectionChanged(HashMap hashMap) {
        // The map holds the selected emails; an empty map (per ListUtils.isEmpty) closes the bar,
        // otherwise the first value in HashMap order, arbitrary when several are selected, sets
        // the bar's folder type and read and flag state. Because showEmailActionMode returns early
        // while a bar exists, later selections do not change these.
        if (ListUtils.isEmpty(hashMap)) {
            closeActionMode();
        } else {
            showEmailActionMode((Email) hashMap.values().toArray()[0]);
        }
    }

    // =========================================================================
    // SETUP
    // =========================================================================

    private void setupViews() {
        setupToolbar();
        // The progress strip starts hidden; onActivityResult slides it in, and onAccountChanged
        // and onMessageEvent slide it out.
        llProgress.setVisibility(View.GONE);
    }

    private void setupTheme() {
        // Goes through the LiveData so refreshNavigationTheme applies it, the same path request
        // 112 takes in onActivityResult.
        viewModel.theme.setValue(ThemeManager.getCurrentTheme());
    }

    private void setupToolbar() {
        setSupportActionBar(toolBar.getToolBar());
        // The toggle links the toolbar's navigation icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolBar.getToolBar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    private void setupDrawer() {
        toolBar.setToolBarListener(this);
        // Any change of drawer state, such as a drag starting or the drawer settling, dismisses
        // the mail action snackbar.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                AppLog2.log("MainActivity onDrawerStateChanged");
                MailActionHelper.dismissSnackbar();
            }
        });
    }

    // =========================================================================
    // ACCOUNT
    // =========================================================================

    private void validateAccount() {
        String currentEmail = AccountManager.getCurrentAccountEmail();
        AppLog2.log("MainActivity validateAccount", currentEmail);

        // With no stored email the sign-in screen opens as request 111, and cancelling it finishes
        // this activity. With an email but no network nothing happens here and accountReady is
        // left to the account observer. A failed re-sign-in clears accountReady, which keeps
        // interstitials from showing; success only logs.
        if (TextUtils.isEmpty(currentEmail)) {
            openSignIn();
            accountReady = false;
        } else {
            if (!NetworkUtil.isConnected()) return;
            AccountManager.signInWithCurrentAccount(new Callback<Account>() {
                @Override
                public void onSuccess(Account result) {
                    AppLog2.log("MainActivity signInWithCurrentAccount onSuccess");
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    accountReady = false;
                    AppLog2.log("MainActivity signInWithCurrentAccount onFailure", message);
                }
            });
        }
    }

    public void openSignIn() {
        ActionModeHelper.refreshEmails();
        // Marks the app unlocked before each outgoing activity start in this class, and again on
        // every result in onActivityResult.
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
        openActivityForResult(SignInHomeActivity.class, 111);
    }

    public void onAccountChanged(Account account) {
        // Accounts that AccountManager judges invalid are ignored outright, so the drawer, folder,
        // progress strip and accountReady are all left unchanged.
        if (AccountManager.isInvalidAccount(account)) {
            AppLog2.log("MainActivity onAccountChanged : invalid");
            return;
        }
        AppLog2.log("MainActivity onAccountChanged", account.getAccountEmail());

        navigationView.setAccount(account);
        navigationView.selectFolder(viewModel.titleText.getValue());

        // The folder view is loaded only when viewModel.currentFolder differs from this account's
        // email; a repeat emission where they already match skips the reload.
        if (!TextUtils.equals(viewModel.currentFolder, account.getAccountEmail())) {
            loadAccountFolder(account);
        }

        if (llProgress.getVisibility() == View.VISIBLE) {
            // GONE is set when the slide-out animation ends, so the strip stays visible while it
            // slides.
            SlideAnimations.slideOut(llProgress, new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation a) {}
                @Override public void onAnimationEnd(Animation a) { llProgress.setVisibility(View.GONE); }
                @Override public void onAnimationRepeat(Animation a) {}
            });
        }

        // Runs while accountReady is false: the first valid account after that marks it ready and,
        // if no interstitial exists and none has been closed yet, starts the load and the wait.
        // Example: a later emission for the same account finds accountReady true and skips this.
        if (!accountReady) {
            accountReady = true;
            if (interstitialAd == null && !adCompleted) {
                new Thread(() -> runOnUiThread(() -> loadInterstitial())).run();
                startAdTimer();
            }
        }
    }

    private void loadAccountFolder(Account account) {
        switchToAccountFolder(account);
    }

    private void switchToAccountFolder(Account account) {
        // Mode 8 builds an inbox folder of type 1 from the account's inbox name and goes through
        // switchMailFolder, which installs an InboxFragment; any other mode only sets titleText to
        // the name AccountManager gives for this account, mode and current title.
        if (viewModel.currentMode == 8) {
            switchMailFolder(new EmailFolder(
                    getString(R.string.inboxes),
                    null,
                    account.getFolderNameInbox(),
                    null, null, 1));
        } else {
            viewModel.titleText.setValue(
                    AccountManager.getFolderName(account, viewModel.currentMode, viewModel.titleText.getValue()));
        }
    }

    // =========================================================================
    // DRAWER
    // =========================================================================

    public void onClickComposeMail(View view) {
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(this, ComposeMailActivity.class);
        // The composer is started as request 124, whose result shows or hides the success strip in
        // onActivityResult.
        intent.putExtra("TYPE_FROM", ViewMode.LIST_MAIL.getValue());
        startActivityForResult(intent, 124);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    // =========================================================================
    // ACTIVITY RESULT
    // =========================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);

        // Request codes: 45 refreshes the list, 1001 and 124 show or hide the success strip, 112
        // reapplies the theme, 1101 is add-account and 111 is the sign-in started by openSignIn;
        // cancelling 111 finishes this activity. Unknown codes do nothing beyond the unlock flag.
        switch (requestCode) {
            case 45:
                refreshMailList();
                break;

            case 1001:
                if (resultCode == RESULT_OK) {
                    tvState.setText(R.string.success);
                    // The strip slides in only when it is hidden, so a strip already on screen is
                    // not animated again; on failure it is hidden at once without animation.
                    if (llProgress.getVisibility() == View.GONE) {
                        SlideAnimations.slideIn(llProgress);
                    }
                } else {
                    llProgress.setVisibility(View.GONE);
                }
                break;

            case 124:
                if (resultCode == RESULT_OK) {
                    tvState.setText(R.string.success);
                    if (llProgress.getVisibility() == View.GONE) {
                        SlideAnimations.slideIn(llProgress);
                    }
                } else {
                    llProgress.setVisibility(View.GONE);
                }
                break;

            case 112:
                viewModel.theme.setValue(ThemeManager.getCurrentTheme());
                break;

            case 1101:
                // A cancelled add-account leaves the current account and drawer as they were.
                if (resultCode != RESULT_OK) break;
                handleNewAccountSignedIn();
                break;

            case 111:
                if (resultCode != RESULT_OK) {
                    finish();
                    break;
                }
                handleNewAccountSignedIn();
                break;
        }
    }

    private void refreshMailList() {
        // Does nothing when R.id.frame holds no MailFragment.
        if (getMailFragment() != null) getMailFragment().refreshAdapter();
    }

    public void handleNewAccountSignedIn() {
        AppLog2.log("MainActivity handleOnNewAccountSignedIn");
        // Beyond logging, this only closes the drawer.
        closeDrawer();
    }

    // =========================================================================
    // FOLDER SWITCHING
    // =========================================================================

    public void switchMailFolder(EmailFolder emailFolder) {
        AppLog2.log("MainActivity switchMailFolder", emailFolder.apiName);
        MailActionHelper.dismissSnackbar();

        Account account = viewModel.getAccountData().getValue();
        assert account != null;

        // titleText carries the API folder name and drives setNavigationFolder, subtitle the
        // display name shown in the toolbar; currentMode is later read by switchToAccountFolder
        // and by SearchFragment.getFolderType.
        viewModel.titleText.setValue(emailFolder.apiName);
        viewModel.subtitle .setValue(emailFolder.displayName);
        viewModel.currentMode = emailFolder.folderType;

        MailFragment fragment;
        // Folder types 1, 2 and 4 to 7 have dedicated fragments; the outbox (3) and any other value
        // get the generic ListMailFragment.
        switch (emailFolder.folderType) {
            case 1:  fragment = new InboxFragment();   break;
            case 2:  fragment = new SentFragment();    break;
            case 3:  fragment = new ListMailFragment(); break;
            case 4:  fragment = new DraftFragment();   break;
            case 5:  fragment = new SpamFragment();    break;
            case 6:  fragment = new TrashFragment();   break;
            case 7:  fragment = new SnoozedFragment(); break;
            default: fragment = new ListMailFragment(); break;
        }
        replaceFragment(R.id.frame, fragment);
    }

    // =========================================================================
    // ACCOUNTS
    // =========================================================================

    public void openAddAccount() {
        // Started as request 1101 with ADD_NEW_ACCOUNT set; an OK result closes the drawer, a
        // cancel does nothing.
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(this, SignInHomeActivity.class);
        intent.putExtra("ADD_NEW_ACCOUNT", true);
        startActivityForResult(intent, 1101);
    }

    // =========================================================================
    // EVENTS AND TOOLBAR CALLBACKS
    // =========================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SyncMarker event) {
        // Events whose timestamp does not equal SlideAnimations.slideInDuration are ignored.
        // Otherwise the text reads syncing when dirty and done when not, and the strip slides out
        // 500 ms later in both cases.
        if (event.timestamp != SlideAnimations.slideInDuration) return;
        tvState.setText(event.dirty ? R.string.syncing : R.string.done);
        // A fresh main-thread Handler, so finishRunnable setting the handler field to null does
        // not affect this delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SlideAnimations.slideOut(llProgress, new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation a) {}
                    @Override public void onAnimationEnd(Animation a) { llProgress.setVisibility(View.GONE); }
                    @Override public void onAnimationRepeat(Animation a) {}
                });
            }
        }, 500L);
    }

    @Override
    public void onFilterClicked() {
        // The dialog opens on the list's current filter and writes the choice straight back
        // through the fragment's setFilterType; drafts pass the DraftMailFragment tag argument,
        // every other list an empty string.
        MailFragment fragment = getMailFragment();
        assert fragment != null;

        FilterSelectDialogFragment dialog = FilterSelectDialogFragment.newInstance(fragment.getFilterType(), fragment instanceof DraftFragment ? "DraftMailFragment" : "");
        dialog.setFilterTypeListener(fragment::setFilterType);
        ViewUtils.showFragmentDialog(this, dialog, "FilterSelectDialogFragment");
    }

    @Override
    public void onSearchClicked() {
        // Any half-swiped row is closed first; the search fragment is added over R.id.search_frame
        // with fades both ways and put on the back stack, so back pops it through the last branch
        // of onBackPressed.
        getMailFragment().mailAdapter.closeOpenSwipe();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in,  android.R.anim.fade_out,
                        android.R.anim.fade_in,  android.R.anim.fade_out)
                .add(R.id.search_frame, new SearchFragment())
                .addToBackStack("")
                .commit();
    }

    // =========================================================================
    // HELPERS
    // =========================================================================

    private MailFragment getMailFragment() {
        // Null when R.id.frame is empty or holds a fragment that is not a MailFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        return (fragment instanceof MailFragment) ? (MailFragment) fragment : null;
    }

    private SearchFragment getSearchFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.search_frame);
        return (fragment != null && fragment instanceof SearchFragment) ? (SearchFragment) fragment : null;
    }

    public void createAppDirectory() {
        // mkdirs also creates missing parent directories and just returns false when the directory
        // already exists, so calling it on every launch is harmless.
        new File(FileUtil.getAppDirectoryPath()).mkdirs();
    }

    public void showEmailActionMode(Email email) {
        // Only one bar at a time; while a bar is open, a newly selected email's read and flag
        // state is not applied to it.
        if (actionMode == null) {
            actionMode = startSupportActionMode(new MainActionModeCallback(
                    email.getFolderType(), email.isUnRead, email.isFlagged, this));
        }
    }

    public void closeActionMode() {
        // The field is cleared here too, so the next selection starts a fresh bar.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A start-up ad countdown still running would go on to a finished screen.
        if (adTimer != null) {
            adTimer.cancel();
        }
        ActionModeHelper.refreshEmails();
        super.onDestroy();
    }

    @Override
    public void onActionModeEnded() {
        AppLog2.log("MainActivity onDestroyActionMode");
        // Clearing the selection map triggers onSelectionChanged, which finds no bar left to
        // close; the emptiness check avoids an extra emission when nothing is selected.
        actionMode = null;
        if (!ListUtils.isEmpty(viewModel.emailMap.getValue())) {
            viewModel.emailMap.setValue(new HashMap());
        }
    }

    @Override
    public void onActionSelected(int action) {
        // The chosen action code goes to the list fragment's deleteSelectedEmails, which acts on
        // the current selection.
        getMailFragment().deleteSelectedEmails(action);
    }

    // =========================================================================
    // BANNER AD
    // =========================================================================

    public void showBannerIfAllowed() {
        // Runs on every resume; when offline the banner area is left as it is.
        if (NetworkUtil.isConnected(this)) loadBannerAd();
    }

    public void loadBannerAd() {
        // Posting to this thread's looper defers the banner load until the current resume work has
        // finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdUtils.loadBanner(MainActivity.this, viewBannerAds);
            }
        });
    }

    // =========================================================================
    // RATE DIALOG
    // =========================================================================

    /**
     * Shows the rate dialog; confirming it closes the app.
     */
    private void showRateDialogNow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setTitle(R.string.liked_this_app);

        View dialogView   = getLayoutInflater().inflate(R.layout.dialog_rate_this_app, null);
        LinearLayout layAds = dialogView.findViewById(R.id.layAds);
        // Purchased apps get no banner inside the dialog.
        if (!AppUtils.isAppPurchased()) {
            BannerAds.showSecondBannerAd(layAds);
        }

        AppCompatCheckBox cbNeverShowAgain = dialogView.findViewById(R.id.cbNeverShowAgain);
        // Each toggle is written at once, so the choice holds even if the dialog is dismissed
        // without a button; onBackPressed reads the same key.
        cbNeverShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Paper.book().write("NEVER_SHOW_AGAIN_LIB_RATE", isChecked);
            }
        });

        builder.setView(dialogView);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes dismisses the dialog first and finishes the activity 300 ms later, so the
                // dismissal happens before the screen closes.
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() { MainActivity.this.finish(); }
                }, 300L);
            }
        });
        builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No thanks only cancels the dialog; the app stays open.
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void scheduleFinish() {
        // Finishes after 100 ms through finishRunnable, which releases both the handler and itself
        // once it has run.
        handler.postDelayed(finishRunnable, 100L);
    }

    // =========================================================================
    // INTERSTITIAL AD
    // =========================================================================

    private void loadInterstitial() {
        // Skipped for purchased apps or when offline, leaving interstitialAd null; startAdTimer
        // then stops waiting at its first tick because no ad exists.
        if (!AppUtils.isAppPurchased() && NetworkUtil.isConnected(getViewContext())) {
            interstitialAd = AdUtils.loadInterstitial(getViewContext(), new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Dropping the reference on a failed load makes later checks treat the ad as absent.
                    interstitialAd = null;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Any closed ad, whether start-up, resume or rate, marks the ad cycle as done;
                    // on the rate path the dialog opens only now, after the ad is gone.
                    adCompleted = true;
                    if (rateAdShowing) {
                        rateAdShowing = false;
                        showRateDialogNow();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // For the start-up ad the flow goes on (progress hidden, permission prompt) as
                    // soon as the ad opens, not when it closes.
                    if (startupAdShowing) {
                        startupAdShowing = false;
                        AppUtils.dismissProgress();
                        continueAfterAd();
                    }
                }
            });
        }
    }

    /**
     * Waits up to five seconds (none for purchased apps) for the interstitial
     * to load, then shows it or continues without it.
     */
    private void startAdTimer() {
        AppUtils.showLoadingProgress(this);
        // Purchased apps get a zero wait, so onFinish fires almost at once and, with no ad loaded,
        // falls through to continueAfterAd.
        long duration = AppUtils.isAppPurchased() ? 0L : 5000L;
        // Ticks every 100 ms; with the 5000 ms wait that is about 50 chances to see a loaded ad
        // before onFinish.
        adTimer = new CountDownTimer(duration, 100L) {
            @Override
            public void onTick(long millis) {
                // Keep waiting while an ad exists but has not loaded yet
                if (interstitialAd != null && (interstitialAd == null || !interstitialAd.isLoaded())) {
                    return;
                }
                // Either the ad has loaded or none exists; the countdown is stopped so onFinish
                // cannot call showStartupAd a second time.
                adTimer.cancel();
                showStartupAd();
            }

            @Override
            public void onFinish() {
                showStartupAd();
            }
        };
        adTimer.start();
    }

    private void showStartupAd() {
        InterstitialAd ad = interstitialAd;
        // Only a loaded ad with the account ready is shown; startupAdShowing lets onAdOpened carry
        // the flow on and keeps onResume from showing an ad meanwhile. Otherwise the flow carries
        // on straight away.
        if (ad != null && ad.isLoaded() && accountReady) {
            startupAdShowing = true;
            interstitialAd.show();
        } else {
            continueAfterAd();
            AppUtils.dismissProgress();
        }
        AppUtils.dismissProgress();
    }

    private void continueAfterAd() {
        // The step after the start-up ad, whether it was shown or skipped: the permission
        // rationale.
        showPermissionDialog();
    }

    /**
     * Shows a loaded interstitial before the rate dialog unless one was
     * already shown on resume; otherwise shows the rate dialog directly.
     */
    public void tryShowAdThenRate() {
        InterstitialAd ad = interstitialAd;
        // Example: an ad that is loaded and was not shown on resume is shown with rateAdShowing
        // set, and onAdClosed then opens the rate dialog; if an ad was shown on resume, or none is
        // loaded, the dialog opens directly.
        if (ad != null && ad.isLoaded() && !resumeAdShown) {
            rateAdShowing = true;
            interstitialAd.show();
        } else {
            showRateDialogNow();
        }
    }

    // =========================================================================
    // MISC
    // =========================================================================

    public void clearSearchResults() {
        ActionModeHelper.clearEmails();
        MailFragment fragment = getMailFragment();
        // The list's scroll state is reset only when its adapter now holds no emails.
        if (fragment != null && fragment.mailAdapter != null
                && ListUtils.isEmpty(fragment.mailAdapter.getEmails())) {
            fragment.resetScrollState();
        }
    }

    // =========================================================================
    // PERMISSION DIALOG
    // =========================================================================

    public void showPermissionDialog() {
        // Returns when no permission is needed; otherwise the rationale's positive button calls
        // PermissionHelper.openAppSettings and any other button does nothing.
        if (!PermissionHelper.isPermissionNeeded(this, true)) return;

        PermissionHelper.showRationale(this, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    PermissionHelper.openAppSettings(MainActivity.this);
                }
            }
        });
    }
}
