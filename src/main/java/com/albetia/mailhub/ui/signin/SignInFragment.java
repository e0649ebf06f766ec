package com.albetia.mailhub.ui.signin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.ProviderRegistry;
import com.albetia.mailhub.ui.main.customview.ConfigServerLoginDialog;
import com.albetia.mailhub.ui.signin.customview.SplashScreenView;

import unnamed.Callback;
import unnamed.EmailValidator;
import unnamed.ViewUtils;

/**
 * Sign-in with an address and password. A known provider's servers are used; for any other
 * domain the custom-server form opens.
 */
public class SignInFragment extends Fragment {
    private EditText edtEmail;
    private EditText edtPassword;
    private TextView tvError;
    private SplashScreenView progress;

    /**
     * Whether the provider list knows the address's domain.
     */
    public static boolean isKnownProvider(String email) {
        return ProviderRegistry.getInstance().findProviderByEmail(email) != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        edtEmail = view.findViewById(R.id.edt_email);
        edtPassword = view.findViewById(R.id.edt_password);
        tvError = view.findViewById(R.id.tv_login_failed);
        progress = view.findViewById(R.id.splash_screen_view);
        view.findViewById(R.id.btn_sign_in).setOnClickListener(v -> signIn());
        return view;
    }

    private void signIn() {
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();
        if (!EmailValidator.isValidEmail(email)) {
            tvError.setText(R.string.err_email_invalid);
            return;
        }
        if (password.isEmpty()) {
            tvError.setText(R.string.err_password_empty);
            return;
        }
        tvError.setText("");
        if (!isKnownProvider(email)) {
            ViewUtils.showFragmentDialogSafe(getActivity(), ConfigServerLoginDialog.newInstance(email, password), "ConfigServerLoginDialog");
            return;
        }
        Account account = new Account(email, 4);
        account.setPassword(password);
        progress.restartCountdown(true);
        AccountManager.signIn(account, new Callback<Account>() {
            @Override
            public void onResult(Account signedIn) {
                if (getActivity() instanceof SignInHomeActivity) {
                    ((SignInHomeActivity) getActivity()).onSignedIn(signedIn);
                }
            }

            @Override
            public void onFailure(String message) {
                if (isAdded()) {
                    progress.restartCountdown(false);
                    tvError.setText(R.string.sign_in_failed);
                }
            }
        });
    }
}
