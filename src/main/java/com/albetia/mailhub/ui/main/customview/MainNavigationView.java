/*
 * Drives the navigation drawer on the main screen. The header shows the current account, a
 * per-account folder list sits below it, and buttons open the account dialog, settings, sign-out
 * and openAddAccount through the host MainActivity. bindAccount fills the header and rebuilds one
 * NavigationItem per folder in llFolder, keeping them in navItems so selectFolder and applyTheme
 * can reach them later. Folder clicks and account switches hand work to the activity and then
 * close the drawer after a delay. The constructor casts the context to MainActivity, so the view
 * works only inside that activity.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.EmailFolder;
import com.albetia.mailhub.data.entity.ThemeObj;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.customview.AllAccountDialog;
import com.albetia.mailhub.ui.customview.LayoutInflatingView;
import com.albetia.mailhub.ui.dialog.PlainConfirmDialogFragment;
import com.albetia.mailhub.ui.main.MainActivity;
import com.albetia.mailhub.ui.setting.SettingsActivity;
import com.albetia.mailhub.ui.signin.SignInHomeActivity;
import com.albetia.mailhub.ui.theme.ThemeManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.ViewUtils;

public class MainNavigationView extends LayoutInflatingView {
    @BindView(R.id.imgBkgHeaderNav)
    ImageView imgBkgHeaderNav;
    @BindView(R.id.imgProfile)
    CircleImageView imgProfile;

    @BindView(R.id.imgProfileLetter)
    ImageView imgProfileLetter;
    @BindView(R.id.tvFullName)
    TextView tvFullName;
    @BindView(R.id.tvMailAddress)
    TextView tvMailAddress;
    @BindView(R.id.btnAllAccountMail)
    ImageButton btnAllAccountMail;
    @BindView(R.id.btnThemeStore)
    ImageButton btnThemeStore;
    @BindView(R.id.menuNavInbox)
    NavigationItem menuNavInbox;
    @BindView(R.id.menuNavSent)
    NavigationItem menuNavSent;
    @BindView(R.id.menuNavDraft)
    NavigationItem menuNavDraft;
    @BindView(R.id.menuNavTrash)
    NavigationItem menuNavTrash;
    @BindView(R.id.menuNavSpam)
    NavigationItem menuNavSpam;
    @BindView(R.id.btnSignOut)
    Button btnSignOut;
    @BindView(R.id.llFolder)
    LinearLayout llFolder;
    @BindView(R.id.btnSetting)
    ImageButton btnSetting;

    private final MainActivity activity;
    private Account account;
    /**
     * Holds only the dynamically built folder items, not the fixed menuNav items. It is replaced
     * by a new list on every bindAccount.
     */
    private ArrayList<NavigationItem> navItems = new ArrayList<>();

    public MainNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
    }

    public void setAccount(Account account) {
        bindAccount(account);
    }

    public void bindAccount(Account account) {
        // A null account is ignored, so the previous header and folder list stay on screen.
        if (account == null) {
            return;
        }

        this.account = account;
        tvFullName.setText(account.getFullName());
        tvFullName.setVisibility(!StringUtils.isEmpty(account.getFullName()) ? View.VISIBLE : View.GONE);
        tvMailAddress.setText(account.getAccountEmail());

        // The letter drawable is the placeholder while a thumbnail loads, or the profile image
        // when there is no thumbnail.
        Drawable letter = ViewUtils.buildLetterDrawable(account.getDisplayInfo());

        if (!StringUtils.isEmpty(account.getThumbnailUrl())) {
            imgProfileLetter.setVisibility(View.GONE);
            ViewUtils.loadImageWithPlaceholder(activity, account.getThumbnailUrl(), imgProfile, letter);
        } else {
            imgProfileLetter.setVisibility(View.VISIBLE);
            imgProfileLetter.setImageDrawable(letter);
        }

        // Clears the old rows first so that switching accounts does not stack the previous
        // account's folders.
        llFolder.removeAllViews();
        navItems = new ArrayList<>();
        // Create folder navigation
        if (account.listAnotherFolder != null && !account.listAnotherFolder.isEmpty()) {
            TypedValue outValue = new TypedValue();
            // Resolves the ripple background once, outside the loop, and reuses its resource id
            // for every item.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            for (EmailFolder folder : account.listAnotherFolder) {
                NavigationItem view = new NavigationItem(getContext());
                view.setTitle(folder.displayName);
                // Icon depends on the folder type
                if (folder.folderType == 5) {
                    view.setNavIcon(2131230921);
                } else if (folder.folderType == 2) {
                    view.setNavIcon(2131230920);
                } else if (folder.folderType == 4) {
                    view.setNavIcon(2131230917);
                } else if (folder.folderType == 6) {
                    view.setNavIcon(2131230916);
                } else if (folder.folderType == 1) {
                    view.setNavIcon(2131230918);
                } else if (folder.folderType == 7) {
                    view.setNavIcon(2131230910);
                } else if (folder.folderType == 3) {
                    view.setNavIcon(2131230919);
                } else {
                    view.setNavIcon(2131230899);
                }
                view.setClickable(true);
                view.setBackgroundResource(outValue.resourceId);
                // The tag is read by both onFolderItemClick and selectFolder, which cast it back
                // to EmailFolder.
                view.setTag(folder);
                view.setOnClickListener(v -> onFolderItemClick(v));
                navItems.add(view);
                llFolder.addView(view);
            }
        }
    }

    private void onFolderItemClick(View v) {
        EmailFolder folder = (EmailFolder) v.getTag();
        // The activity switches folders immediately; only closing the drawer is delayed.
        activity.switchMailFolder(folder);
        scheduleRefresh();
    }

    @OnClick(R.id.btnAllAccountMail)
    public void onChangeAccount(View v) {
        showAccountDialog();
    }

    @OnClick(R.id.btnThemeStore)
    public void showThemeStore(View v) {
        // The theme-store button hands off to the activity's openAddAccount.
        activity.openAddAccount();
    }

    @OnClick(R.id.btnSignOut)
    public void onClickSignOut(View v) {
        PlainConfirmDialogFragment confirmDialog = PlainConfirmDialogFragment.newInstance();
        // Sign-out happens only after the user confirms.
        confirmDialog.setOkListener(() -> signOutAccount());
        confirmDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Picks the account after the current one as the next current account, wrapping to the first.
     * With accounts [a, b, c]: if b is current, c is picked; if c is current, a is picked. With a
     * single account the pick is the account itself, which is then removed, so the list ends up
     * empty and sign-in opens.
     */
    private void signOutAccount() {
        String newCurAccountEmail = "";
        List<Account> listAccounts = getListAccounts();
        for (int i = 0; i < listAccounts.size(); i++) {
            if (listAccounts.get(i).getAccountEmail().equals(AccountManager.getCurrentAccountEmail())) {
                // When i is the last index, i + 1 >= size, so index 0 is used instead.
                newCurAccountEmail = listAccounts.get(i + 1 >= listAccounts.size() ? 0 : i + 1).getAccountEmail();
                break;
            }
        }
        Account curSignOutAcc = activity.viewModel.getAccountData().getValue();
        // Removal goes through Account.equals on the account held by the view model, not the email
        // match found above.
        listAccounts.remove(curSignOutAcc);
        AccountManager.signOut(curSignOutAcc);


        if (!listAccounts.isEmpty()) {
            for (Account acc : listAccounts) {
                if (acc.getAccountEmail().equals(newCurAccountEmail)) {
                    // The callback only calls handleNewAccountSignedIn. setCurrentAccount,
                    // onAccountChanged and closeDrawer run as soon as signIn returns, not from the
                    // callback.
                    AccountManager.signIn(acc, new Callback<Account>() {
                        @Override
                        public void onResult(Account account) {
                            activity.handleNewAccountSignedIn();
                        }
                    });
                    AccountManager.setCurrentAccount(acc);
                    activity.onAccountChanged(acc);
                    activity.closeDrawer();
                    // Stops after the first account whose email matches.
                    return;
                }
            }
        } else {
            activity.openSignIn();
        }
    }

    @OnClick(R.id.btnSetting)
    public void gotoSetting(View v) {
        // The same unlocked flag is also written before the add-account sign-in screen opens.
        PreferenceUtils.putValue(activity, "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(activity, SettingsActivity.class);
        // Request code 45 identifies this result in the activity's onActivityResult.
        activity.startActivityForResult(intent, 45);
    }

    private void showAccountDialog() {
        // Does nothing until bindAccount has stored an account.
        if (account == null) {
            return;
        }

        // The button icon changes while the dialog is open, and onDialogDismissed restores it.
        btnAllAccountMail.setImageResource(2131230813);
        AllAccountDialog accountDialog = AllAccountDialog.newInstance(account.getAccountEmail());
        accountDialog.setAccounts(getListAccounts());
        accountDialog.setOnAllAccountListener(new AllAccountDialog.AllAccountListener() {
            @Override
            public void onDialogDismissed() {
                btnAllAccountMail.setImageResource(2131230811);
            }

            @Override
            public void onLastAccountRemoved() {
                activity.openSignIn();
            }

            @Override
            public void onAccountSwitched(Account account) {
                // Switching accounts closes the drawer after the same delay as a folder click.
                scheduleRefresh();
            }

            @Override
            public void onAccountChanged(Account account) {
                activity.handleNewAccountSignedIn();
            }

            @Override
            public void onAddAccountRequested() {
                PreferenceUtils.putValue(activity, "KEY_APP_IS_UNLOCKED", true);
                Intent intent = new Intent(activity, SignInHomeActivity.class);
                intent.putExtra("ADD_NEW_ACCOUNT", true);
                // Request code 1101 and the ADD_NEW_ACCOUNT extra start the sign-in screen in
                // add-account mode.
                activity.startActivityForResult(intent, 1101);
            }
        });
        ViewUtils.showFragmentDialog(activity, accountDialog, "AllAccountDialog");
    }

    /**
     * new Handler() uses the calling thread's Looper, which is the main thread for these click
     * callbacks. closeDrawer runs 300 ms later.
     */
    private void scheduleRefresh() {
        // Close the drawer after a short delay
        new Handler().postDelayed(activity::closeDrawer, 300);
    }

    public List<Account> getListAccounts() {
        return activity.viewModel.accounts.getValue();
    }

    public void applyTheme() {
        ThemeObj theme = ThemeManager.getCurrentTheme();
        // The header background and the sign-out button style both come from the current theme.
        imgBkgHeaderNav.setImageDrawable(BaseApplication.getInstance().getResources().getDrawable(theme.getIdDrawable()));
        btnSignOut.setBackground(ContextCompat.getDrawable(getContext(), theme.getIdDrawableSignOutButton()));
        // Only selected folder items are invalidated, so they redraw with the new theme.
        for (int i = 0; navItems != null && i < navItems.size(); i++) {
            if (navItems.get(i).isSelected()) {
                navItems.get(i).invalidate();
            }
        }
    }

    /**
     * Matches apiName exactly and case-sensitively. Every other selected item is deselected, so a
     * name that matches nothing leaves all folder items unselected.
     */
    public void selectFolder(String folderName) {
        for (int i = 0; i < navItems.size(); i++) {
            NavigationItem item = navItems.get(i);
            if (((EmailFolder) item.getTag()).apiName.equals(folderName)) {
                item.setSelected(true);
            } else {
                if (item.isSelected()) {
                    item.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutResource() {
        return 2131492966;
    }

}
