package com.albetia.mailhub.ui.signin;

import android.content.Intent;
import android.os.Bundle;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.SignInConfigs;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.main.customview.ConfigServerLoginDialog;

import io.paperdb.Paper;

import unnamed.Callback;

/**
 * Hosts the sign-in steps: the choice of account kind first, then the sign-in form. It answers
 * RESULT_OK once the new account is the current one.
 */
public class SignInHomeActivity extends BaseActivity implements ConfigServerLoginDialog.SignInListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_home);
        if (savedInstanceState == null) {
            replaceFragment(R.id.sign_in_frame, new SelectAccountToSignInFragment());
        }
    }

    /**
     * Every step is the address and password form; the step and type only tell which button led
     * there.
     */
    public void showSignInStep(int step, int type) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sign_in_frame, new SignInFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onSignedIn(Account account) {
        AccountManager.setCurrentAccount(account);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The dialog has made the account current; its servers are kept for the next sign-in.
     */
    @Override
    public void onSignInConfigsReady(SignInConfigs configs) {
        Paper.book().write("KEY_CONFIG_SIGNIN" + configs.domain, configs);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4426 && resultCode == RESULT_OK && data != null) {
            Account account = new Account(data.getStringExtra(SignInGoogleActivity.EXTRA_ACCOUNT_EMAIL), 1);
            AccountManager.signIn(account, new Callback<Account>() {
                @Override
                public void onResult(Account signedIn) {
                    onSignedIn(signedIn);
                }
            });
        }
    }
}
