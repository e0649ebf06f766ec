package com.albetia.mailhub.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.R;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.main.MainActivity;
import com.albetia.mailhub.ui.signin.SignInHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SignInTest {
    private MailServer server;
    private MainActivity main;
    private ShadowActivity.IntentForResult signInRequest;
    private SignInHomeActivity signIn;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        server = new MailServer().start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signInRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(111, signInRequest.requestCode);
        signIn = Robolectric.buildActivity(SignInHomeActivity.class, signInRequest.intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * "Other mail", then the address and password; example.org is no known provider, so the
     * server settings dialog opens.
     */
    private DialogFragment typeAccount(String password) {
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in_other));
        ((EditText) signIn.findViewById(R.id.edt_email)).setText(MailServer.ME);
        ((EditText) signIn.findViewById(R.id.edt_password)).setText(password);
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in));
        DialogFragment dialog = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("ConfigServerLoginDialog");
        EditTextFields fields = new EditTextFields(dialog);
        fields.set(R.id.edt_imap_host, "127.0.0.1");
        fields.set(R.id.edt_imap_port, server.imapPort());
        fields.set(R.id.edt_smtp_host, "127.0.0.1");
        fields.set(R.id.edt_smtp_port, server.smtpPort());
        ((SwitchCompat) dialog.getDialog().findViewById(R.id.sw_start_tls)).setChecked(false);
        return dialog;
    }

    private static class EditTextFields {
        private final DialogFragment dialog;

        EditTextFields(DialogFragment dialog) {
            this.dialog = dialog;
        }

        void set(int id, String text) {
            ((EditText) dialog.getDialog().findViewById(id)).setText(text);
        }
    }

    @Test
    public void firstStartWithCustomServersListsTheInbox() throws Exception {
        server.deliver("Ann <ann@example.org>", "Welcome", "Hello", 2_000_000L);
        DialogFragment dialog = typeAccount(MailServer.PASSWORD);
        TestSupport.click(dialog.getDialog().findViewById(R.id.btn_sign_in));
        TestSupport.waitUntil(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals(MailServer.ME, AccountManager.getCurrentAccountEmail());

        shadowOf(main).receiveResult(signInRequest.intent, Activity.RESULT_OK, new Intent());
        RecyclerView list = main.findViewById(R.id.inner_recycler_view);
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tvSubject) != null);
        assertEquals("Welcome", ((TextView) list.getChildAt(0).findViewById(R.id.tvSubject)).getText().toString());
    }

    @Test
    public void aWrongPasswordKeepsTheDialogOpenWithTheFailure() {
        DialogFragment dialog = typeAccount("wrong");
        TestSupport.click(dialog.getDialog().findViewById(R.id.btn_sign_in));
        TestSupport.waitUntil(() -> dialog.getString(R.string.sign_in_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void badInputShowsTheCodesMessageAndConnectsToNothing() {
        DialogFragment dialog = typeAccount(MailServer.PASSWORD);
        TextView failed = dialog.getDialog().findViewById(R.id.tv_login_failed);
        EditText email = dialog.getDialog().findViewById(R.id.edt_email);
        EditText password = dialog.getDialog().findViewById(R.id.edt_password);
        EditText imapPort = dialog.getDialog().findViewById(R.id.edt_imap_port);

        email.setText("");
        TestSupport.click(dialog.getDialog().findViewById(R.id.btn_sign_in));
        assertEquals(dialog.getString(R.string.err_email_empty), failed.getText().toString());
        email.setText("not-an-address");
        TestSupport.click(dialog.getDialog().findViewById(R.id.btn_sign_in));
        assertEquals(dialog.getString(R.string.err_email_invalid), failed.getText().toString());
        email.setText(MailServer.ME);
        password.setText("");
        TestSupport.click(dialog.getDialog().findViewById(R.id.btn_sign_in));
        assertEquals(dialog.getString(R.string.err_password_empty), failed.getText().toString());
        password.setText(MailServer.PASSWORD);
        imapPort.setText("port");
        TestSupport.click(dialog.getDialog().findViewById(R.id.btn_sign_in));
        assertEquals(dialog.getString(R.string.err_port_invalid), String.valueOf(imapPort.getError()));
        assertEquals("", AccountManager.getCurrentAccountEmail());
    }

    @Test
    public void aKnownProvidersAddressConnectsToTheProvidersServer() {
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in_other));
        ((EditText) signIn.findViewById(R.id.edt_email)).setText("someone@gmail.com");
        ((EditText) signIn.findViewById(R.id.edt_password)).setText(MailServer.PASSWORD);
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in));
        assertEquals(null, signIn.getSupportFragmentManager().findFragmentByTag("ConfigServerLoginDialog"));
        TextView failed = signIn.findViewById(R.id.tv_login_failed);
        TestSupport.waitUntil(() -> signIn.getString(R.string.sign_in_failed).equals(failed.getText().toString()));

        // The test hosts file (see the pom) resolves the provider's hosts to this machine, where
        // nothing listens on the IMAPS port.
        com.albetia.mailhub.data.entity.Account account = new com.albetia.mailhub.data.entity.Account("someone@gmail.com", 4);
        account.setPassword(MailServer.PASSWORD);
        TestSupport.Capture<com.albetia.mailhub.data.entity.Account> result = new TestSupport.Capture<>();
        AccountManager.signIn(account, result);
        String error = result.awaitError();
        assertTrue(error, error.contains("imap.gmail.com, 993") && error.contains("Connection refused"));
    }

    @Test
    public void theGoogleButtonPicksAnAccountAndTheRefusedTokenLeavesSignInOpen() throws Exception {
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in_google));
        ShadowActivity.IntentForResult google = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(4426, google.requestCode);
        com.albetia.mailhub.ui.signin.SignInGoogleActivity picker =
                Robolectric.buildActivity(com.albetia.mailhub.ui.signin.SignInGoogleActivity.class, google.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "someone@gmail.com"));
        assertEquals("someone@gmail.com", shadowOf(picker).getResultIntent()
                .getStringExtra(com.albetia.mailhub.ui.signin.SignInGoogleActivity.EXTRA_ACCOUNT_EMAIL));

        shadowOf(signIn).receiveResult(google.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(signIn.isFinishing());
        assertEquals("", AccountManager.getCurrentAccountEmail());
    }
}
