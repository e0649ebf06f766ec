package com.albetia.mailhub.ui.signin;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.albetia.mailhub.ui.base.BaseActivity;

/**
 * Lets the user pick a Google account on the device and hands its address back to the host.
 */
public class SignInGoogleActivity extends BaseActivity {
    public static final String EXTRA_ACCOUNT_EMAIL = "ACCOUNT_EMAIL";
    private static final int REQUEST_PICK_ACCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                    false, null, null, null, null);
            startActivityForResult(pick, REQUEST_PICK_ACCOUNT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_ACCOUNT && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_EMAIL, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
