/*
 * A title-less dialog that collects an e-mail address, password, IMAP and SMTP host and port and a
 * STARTTLS switch, then signs in against those servers. When the view is created, the fields are
 * bound and prefilled from the email and password arguments, with hosts derived from the address's
 * domain. On the sign-in click the input is checked, the ports are parsed, a progress overlay is
 * shown and AccountManager is called asynchronously. Success stores the account as current and
 * hands a SignInConfigs to the listener, while failure shows a toast. The listener comes from the
 * host context on attach or from the setter, and is cleared on detach.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.SignInConfigs;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.base.DelayedFragment;
import com.albetia.mailhub.ui.signin.customview.SplashScreenView;

import unnamed.Callback;
import unnamed.EmailUtils;
import unnamed.EmailValidator;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class ConfigServerLoginDialog extends DelayedFragment {

    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.edt_imap_host)
    EditText edtImapHost;
    @BindView(R.id.edt_imap_port)
    EditText edtImapPort;
    @BindView(R.id.edt_smtp_host)
    EditText edtSmtpHost;
    @BindView(R.id.edt_smtp_port)
    EditText edtSmtpPort;
    @BindView(R.id.sw_start_tls)
    SwitchCompat swStartTls;
    private Unbinder unbinder;
    private SignInListener signInListener;
    @BindView(R.id.tv_login_failed)
    TextView tvLoginFailed;
    @BindView(R.id.splash_screen_view)
    SplashScreenView splashScreenView;
    private boolean isActive = true;

    /**
     * Keeps the email and password in the argument bundle so they survive fragment recreation;
     * bindViews reads them back under the same keys to prefill the form.
     */
    public static ConfigServerLoginDialog newInstance(String mEmail, String mPassword) {
        ConfigServerLoginDialog dialog = new ConfigServerLoginDialog();
        Bundle arguments = new Bundle();
        arguments.putString("BUNDLE_KEY_EMAIL", mEmail);
        arguments.putString("BUNDLE_KEY_PASSWORD", mPassword);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, or the no-title style has no
        // effect.
        if (Build.VERSION.SDK_INT >= 21) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
        } else {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tapping outside does not dismiss, so an outside tap cannot throw away the typed server
        // settings.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_config_server_login, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View view) {
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        // Without arguments the form starts empty.
        if (getArguments() != null) {

            String email = getArguments().getString("BUNDLE_KEY_EMAIL");
            String password = getArguments().getString("BUNDLE_KEY_PASSWORD");
            edtEmail.setText(email);
            edtPassword.setText(password);
            // Pre-fill the server hosts from the e-mail's domain
            String domain = EmailUtils.extractDomain(email);
            // For example, if extractDomain returns example.com, the hosts become imap.example.com
            // and smtp.example.com; the ports are not set here.
            edtImapHost.setText(String.format("imap.%s", domain));
            edtSmtpHost.setText(String.format("smtp.%s", domain));
        }
    }


    /**
     * Returns the message of the first failing check, in the order empty email, malformed email,
     * empty password, or an empty string when all pass; signIn treats any non-empty result as a
     * failure. Hosts and ports are checked elsewhere or not at all here.
     */
    public String validateInput(String userName, String password) {
        if (StringUtils.isEmpty(userName)) {
            return getString(R.string.err_email_empty);
        } else if (!EmailValidator.isValidEmail(userName)) {
            return getString(R.string.err_email_invalid);
        } else if (StringUtils.isEmpty(password)) {
            return getString(R.string.err_password_empty);
        }
        return "";
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context implementing SignInListener is picked up; otherwise a listener given
        // through setSignInListener stays until onDetach clears it.
        if (context instanceof SignInListener) {
            signInListener = (SignInListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        signInListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null; showProgress checks for that, so a sign-in
        // callback that arrives after the view is gone leaves the overlay alone.
        unbinder.unbind();
    }

    /**
     * Wired to the sign-in button. A validation error goes to the failure label and stops here;
     * then each port must parse as an int or its field shows an inline error and nothing is sent,
     * so "993" passes but "abc" or an empty field does not.
     */
    @OnClick
    void signIn() {
        final String username = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();
        String validateResult = validateInput(username, password);
        if (!TextUtils.isEmpty(validateResult)) {
            tvLoginFailed.setText(validateResult);
            return;
        }
        // Clears any earlier validation message before the port checks run.
        tvLoginFailed.setText("");
        final Account account = new Account();
        account.setAccountEmail(edtEmail.getText().toString());
        account.setAccountType(4);
        account.setPassword(edtPassword.getText().toString());
        int iPort;
        try {
            // Integer.parseInt throws on blank or non-numeric text, which the catch turns into the
            // field error.
            iPort = Integer.parseInt(edtImapPort.getText().toString());
        } catch (Exception e) {
            edtImapPort.setError(getString(R.string.err_port_invalid));
            return;
        }
        int oPort;
        try {
            oPort = Integer.parseInt(edtSmtpPort.getText().toString());
        } catch (Exception e) {
            edtSmtpPort.setError(getString(R.string.err_port_invalid));
            return;
        }

        // The overlay is shown before the asynchronous call, and both callbacks hide it again.
        showProgress(true);
        // Built before the call so the success callback can pass the same hosts, ports and
        // STARTTLS choice to the listener. Ports are stored as decimal strings of the parsed ints,
        // so "0993" becomes "993", and STARTTLS as "1" or "0".
        final SignInConfigs signInConfigs = new SignInConfigs(EmailUtils.extractDomain(edtEmail.getText().toString()),
                edtImapHost.getText().toString(), String.valueOf(iPort), "1",
                edtSmtpHost.getText().toString(), String.valueOf(oPort), swStartTls.isChecked() ? "1" : "0");
        // The callback decides the outcome; onError's message is not shown, and a fixed
        // sign-in-failed toast is used instead.
        AccountManager.signInWithCustomServers(account,
                edtImapHost.getText().toString(), String.valueOf(iPort), edtSmtpHost.getText().toString(),
                String.valueOf(oPort), swStartTls.isChecked(), new Callback<Account>() {
                    @Override
                    public void onSuccess(Account result) {
                        onSignInSuccess(result, signInConfigs);
                        showProgress(false);
                    }

                    @Override
                    public void onError(final String errorMessage) {
                        ToastHelper.showToastResource(R.string.sign_in_failed);
                        showProgress(false);
                    }
                });
    }

    /**
     * Stores the account as current before notifying, so the listener can rely on it; with no
     * listener set, the configs are dropped.
     */
    private void onSignInSuccess(Account account, SignInConfigs configs) {
        AccountManager.setCurrentAccount(account);
        showProgress(false);
        if (signInListener != null) {
            signInListener.onSignInConfigsReady(configs);
        }
    }

    /**
     * Handles the secondary buttons wired by the binding class; only the forgot-password id
     * dismisses the dialog, and any other id does nothing.
     */
    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forgot_password:
                dismiss();
                break;
        }
    }

    /**
     * Told by the dialog after a successful custom-server sign-in.
     */
    public interface SignInListener {
        public void onSignInConfigsReady(SignInConfigs configs);
    }

    public void setSignInListener(SignInListener signInListener) {
        this.signInListener = signInListener;
    }

    /**
     * Shows or hides the overlay and restarts its countdown with the same flag; once the view is
     * unbound the field is null and the call does nothing.
     */
    public void showProgress(boolean show) {
        if (splashScreenView != null) {

            splashScreenView.setVisibility(show ? View.VISIBLE : View.GONE);
            splashScreenView.restartCountdown(show);
        }
    }
}
