/*
 * Lists accounts in a dialog for switching, removing or adding, and reports each outcome to an
 * AllAccountListener taken from the host or set directly. setAccounts must be called before the
 * view is created. bindViews hands that list to AccountMailAdapter, which keeps it, and a later
 * setAccounts makes a new list the adapter does not see. A switch signs in through AccountManager
 * while a ten-second CountDownTimer runs; success, failure or timeout each set the current
 * account, notify the listener, hide the progress indicator and dismiss. Removal asks for
 * confirmation, signs the account out, edits the shared list and moves to a neighbouring account.
 */
package com.albetia.mailhub.ui.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.base.DelayedFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.DateUtils;

public class AllAccountDialog extends DelayedFragment implements AccountMailAdapter.AccountSelectionListener {
    /**
     * Stays "" when the fragment has no arguments.
     */
    private String currentEmail = "";
    private LinearLayoutManager layoutManager;
    private AccountMailAdapter adapter;
    private ArrayList<Account> accounts;
    private CountDownTimer countDownTimer;
    private AllAccountListener listener;

    @BindView(R.id.account_rv) RecyclerView rvAllAccounts;
    private Unbinder unbinder;

    public static AllAccountDialog newInstance(String currentEmail) {
        AllAccountDialog fragment = new AllAccountDialog();
        Bundle bundle = new Bundle();
        bundle.putString("CURRENT_EMAIL_ACCOUNT", currentEmail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentEmail = getArguments().getString("CURRENT_EMAIL_ACCOUNT");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // A NullPointerException anywhere in this block, such as from a missing activity or
        // dialog, is logged. It also skips reloadAccounts.
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Both window sizes are WRAP_CONTENT; the list inside is capped by updateListHeight.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            Window window = getDialog().getWindow();
            window.setLayout(width, height);
            reloadAccounts();
        } catch (NullPointerException e) {
            Log.d("AllAccountDialog", "onResume NullPointerException");
        }
    }

    @Override
    public void onAccountSelected(final Account account) {
        // Choosing the account that is already current only calls dismiss() and starts no sign-in.
        if (currentEmail.equals(account.getAccountEmail())) {
            dismiss();
            return;
        }
        // Switch locally anyway if sign-in has not answered within ten seconds
        this.countDownTimer = new CountDownTimer(DateUtils.secondsToMillis(10), DateUtils.secondsToMillis(1)) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                AppLog2.logError("Acmesoft", "Switch Account TimeOut !!!!!!!!!!!!!");
                AccountManager.setCurrentAccount(account);
                if (AllAccountDialog.this.listener != null) {
                    AllAccountDialog.this.listener.onAccountSwitched(account);
                }
                AppUtils.dismissProgress();
                AllAccountDialog.this.dismiss();
            }
        };
        // The timer starts before the progress indicator and the sign-in call. A sign-in that
        // never answers therefore still ends after ten seconds through onFinish.
        this.countDownTimer.start();
        AppUtils.showProgress(getContext(), getString(R.string.loading));
        AccountManager.signIn(account,new Callback<Account>() {
            // On success the listener first gets onAccountChanged with the account returned by
            // sign-in. The selected account is then made current and reported through
            // onAccountSwitched.
            public void onSuccess(Account signedInAccount) {
                AllAccountDialog.this.countDownTimer.cancel();
                if (AllAccountDialog.this.listener != null) {
                    AllAccountDialog.this.listener.onAccountChanged(signedInAccount);
                }
                AccountManager.setCurrentAccount(account);
                if (AllAccountDialog.this.listener != null) {
                    AllAccountDialog.this.listener.onAccountSwitched(account);
                }
                AppUtils.dismissProgress();
                AllAccountDialog.this.dismiss();
            }

            // A failed sign-in still switches to the selected account. It ends the same way as the
            // timeout, but without the log line.
            public void onFailure(String error) {
                AllAccountDialog.this.countDownTimer.cancel();
                AccountManager.setCurrentAccount(account);
                if (AllAccountDialog.this.listener != null) {
                    AllAccountDialog.this.listener.onAccountSwitched(account);
                }
                AppUtils.dismissProgress();
                AllAccountDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onAccountRemoveRequested(final int position) {
        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.Theme_App_AlertDialog)).setTitle(getString(R.string.remove_account)).setMessage(getString(R.string.remove_account_message)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Sign-out happens before the removal, while position still points at the chosen
                // account.
                AccountManager.signOut(accounts.get(position));
                accounts.remove(position);

                // Without a listener the account is still signed out and removed, but no other
                // account is made current.
                if (listener != null) {
                    if (accounts.isEmpty()) {
                        //last account is removed
                        listener.onLastAccountRemoved();
                    } else {
                        Account account;
                        // After removal, the index that held the removed account holds its
                        // right-hand neighbour. With [A, B, C], removing A at 0 leaves [B, C] and
                        // picks B. Removing C at 2 leaves [A, B]; 2 is out of range, so A, the
                        // first, is picked.
                        if (position < accounts.size()) { //pick account to the right side
                            account = accounts.get(position);
                        } else {
                            account = accounts.get(0); //pick the first account
                        }

                        //switch account
                        AccountManager.signIn(account, new Callback<Account>() {
                            public void onSuccess(Account account) {
                                if (listener != null) {
                                    listener.onAccountChanged(account);
                                }
                            }
                        });
                        AccountManager.setCurrentAccount(account);
                        listener.onAccountSwitched(account);
                    }
                }

                // The rows show the edited list only if the adapter holds this same list object.
                // That is the case when setAccounts ran before onCreateView.
                adapter.notifyDataSetChanged();
                dismiss();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.dialog_all_account, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AllAccountDialog.AllAccountListener) {
            this.listener = (AllAccountListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host hears onDialogDismissed whenever the fragment detaches, whichever path closed
        // it, before the listener is cleared.
        if (listener != null) {
            listener.onDialogDismissed();
        }
        this.listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds what bindViews bound; a second call would throw.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_add_account})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_account:
                if (this.listener != null) {
                    this.listener.onAddAccountRequested();
                    // dismiss() is only called when a listener is set.
                    dismiss();
                }
                break;
        }
    }

    /**
     * Replaces any listener found in onAttach; onDetach clears it.
     */
    public void setOnAllAccountListener(AllAccountListener listener) {
        this.listener = listener;
    }

    /**
     * Needs this.accounts set first. With null the adapter shows zero rows.
     */
    private void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        layoutManager = new LinearLayoutManager(getContext());
        rvAllAccounts.setLayoutManager(this.layoutManager);
        this.adapter = new AccountMailAdapter(getContext(), this.accounts);
        this.adapter.setOnAccountSelectedListener(this);
        rvAllAccounts.setAdapter(this.adapter);
    }

    public void reloadAccounts() {
        adapter.notifyDataSetChanged();
        // Called from onResume, so the row count and list height are recomputed each time the
        // dialog comes back.
        updateListHeight();
    }

    private void updateListHeight() {
        ViewGroup.LayoutParams layoutParams = rvAllAccounts.getLayoutParams();
        // More than three accounts fix the list at all_account_height. Four accounts get the fixed
        // height; three or fewer wrap their content.
        if (adapter != null && adapter.getItemCount() > 3) {
            layoutParams.height = (int) (getResources().getDimension(R.dimen.all_account_height));
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rvAllAccounts.setLayoutParams(layoutParams);
    }

    public void setAccounts(List<Account> accounts) {
        // Copies the given entries, so later changes to the caller's list do not reach this
        // dialog. The removal flow edits only this copy.
        this.accounts = new ArrayList<>();
        this.accounts.addAll(accounts);
    }

    public interface AllAccountListener {
        void onDialogDismissed();

        void onAccountSwitched(Account account);

        void onLastAccountRemoved();

        void onAccountChanged(Account account);

        void onAddAccountRequested();
    }
}
