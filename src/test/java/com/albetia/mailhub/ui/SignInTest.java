/*
 * Robolectric tests of signing in, from MainActivity's first start through the sign-in screens to
 * the mail list and later work against the server. setUp resets shared singletons and starts a
 * MailServer without signing in. It then builds MainActivity, checks that it starts
 * SignInHomeActivity for a result with request code 111, and builds that screen from the recorded
 * intent; tearDown stops the server. typeAccount fills the other-mail form and then the server
 * settings dialog, aimed at the local server with STARTTLS off, and returns the dialog
 * unsubmitted. signInAndListTheInbox submits that dialog, steps the two screens through their
 * lifecycle and waits for the inbox list; the controller, activity and request fields set in setUp
 * are shared by these helpers and the tests.
 */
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
    /**
     * Controllers are kept, not only the activities, because signInAndListTheInbox has to pause,
     * resume, stop and destroy the screens by hand.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    private ShadowActivity.IntentForResult signInRequest;
    private org.robolectric.android.controller.ActivityController<SignInHomeActivity> signInScreen;
    private SignInHomeActivity signIn;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        server = new MailServer().start();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        signInRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(111, signInRequest.requestCode);
        signInScreen = Robolectric.buildActivity(SignInHomeActivity.class, signInRequest.intent).setup();
        signIn = signInScreen.get();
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
        // The server settings dialog is found by its tag; if it did not open, dialog is null and
        // the lookups below throw.
        DialogFragment dialog = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("ConfigServerLoginDialog");
        EditTextFields fields = new EditTextFields(dialog);
        // The hosts and the ports MailServer reports point the sign-in at this test's own server.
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

    /**
     * Signs in through the server settings dialog, gives folders their types (see
     * MailServer.type) and waits until the main screen lists this many mails of the inbox.
     */
    private RecyclerView signInAndListTheInbox(int mails, String... folderTypes) throws Exception {
        DialogFragment dialog = typeAccount(MailServer.PASSWORD);
        TestSupport.click(dialog.getDialog().findViewById(R.id.btn_sign_in));
        // Sign-in ends asynchronously, so the test waits for the screen to finish before reading
        // its result code and the current account.
        TestSupport.waitUntil(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals(MailServer.ME, AccountManager.getCurrentAccountEmail());
        // The finished sign-in screen gives way to the main screen, as on a device.
        signInScreen.pause();
        mainScreen.pause().resume();
        signInScreen.stop().destroy();
        // Folder types are set only when given, once sign-in has set the current account and
        // before main receives the result and lists the inbox.
        if (folderTypes.length > 0) {
            MailServer.type(AccountManager.getCurrentAccount(), folderTypes);
        }

        shadowOf(main).receiveResult(signInRequest.intent, Activity.RESULT_OK, new Intent());
        RecyclerView list = main.findViewById(R.id.inner_recycler_view);
        // All three must hold together: the adapter has exactly this many mails, as many rows are
        // attached, and the last row has its delete button. mails must be at least 1, since with 0
        // both counts match and getChildAt(-1) gives null.
        TestSupport.waitUntil(() -> ((com.albetia.mailhub.ui.main.adapter.MailAdapter) list.getAdapter()).getEmails().size() == mails
                && list.getChildCount() == mails && list.getChildAt(mails - 1).findViewById(R.id.imgDelete) != null);
        return list;
    }

    @Test
    public void firstStartWithCustomServersListsTheInbox() throws Exception {
        server.deliver("Ann <ann@example.org>", "Welcome", "Hello", 2_000_000L);
        RecyclerView list = signInAndListTheInbox(1);
        assertEquals("Welcome", ((TextView) list.getChildAt(0).findViewById(R.id.tvSubject)).getText().toString());
        assertFalse("listing leaves the mail unread on the server", server.messages("INBOX")[0].isSet(jakarta.mail.Flags.Flag.SEEN));
    }

    /**
     * The row of the list that shows this subject.
     */
    private static android.view.View row(RecyclerView list, String subject) {
        // Only attached child views are searched, so a row scrolled out of view is not found and
        // the AssertionError carries the missing subject.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tvSubject);
            if (shown != null && subject.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(subject);
    }

    @Test
    public void offlineWorkReachesTheServerWhenTheNetworkComesBack() throws Exception {
        // jakarta.mail's close(false) closes each folder without expunging; both folders must
        // exist on the server as the targets of the delete and the move checked at the end.
        server.folder("Archive").close(false);
        server.folder("Trash").close(false);
        server.deliver("Ann <ann@example.org>", "Read and flag", "1", 3_000_000L);
        server.deliver("Bob <bob@example.org>", "Delete", "2", 2_000_000L);
        server.deliver("Cy <cy@example.org>", "Move", "3", 1_000_000L);
        // All three mails must be listed while still online, before the network is taken away.
        RecyclerView list = signInAndListTheInbox(3, "Trash", "6");

        // The network in place before is kept so it can be restored later.
        android.net.NetworkInfo network = TestSupport.setNetwork(null);
        main.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // The mail store is closed and the test waits until it reports disconnected, so the
        // actions below cannot use a connection left open.
        unnamed.JavaMailApi.getInstance().closeStoreAsync();
        TestSupport.waitUntil(() -> !unnamed.JavaMailApi.getInstance().isConnected());
        TestSupport.click(row(list, "Read and flag").findViewById(R.id.btnMarkRead));
        TestSupport.waitUntil(() -> row(list, "Read and flag").findViewById(R.id.imvStatus).getVisibility() != android.view.View.VISIBLE);
        Thread.sleep(600);
        TestSupport.click(row(list, "Read and flag").findViewById(R.id.btnMarkFlag));
        TestSupport.waitUntil(() -> row(list, "Read and flag").findViewById(R.id.imvFlag).getVisibility() == android.view.View.VISIBLE);
        Thread.sleep(600);
        TestSupport.click(row(list, "Delete").findViewById(R.id.imgDelete));
        TestSupport.pressOk(main);
        TestSupport.waitUntil(() -> main.findViewById(R.id.snackbar_action) != null);
        // After the snackbar is dismissed and the main looper idles a second, the local inbox must
        // drop from 3 stored mails to 2.
        unnamed.MailActionHelper.dismissSnackbar();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestSupport.waitUntil(() -> TestSupport.storedMails("INBOX").size() == 2);
        Thread.sleep(600);
        TestSupport.click(row(list, "Move").findViewById(R.id.btnMove));
        TestSupport.pickFolder(main, "Archive");
        TestSupport.waitUntil(() -> main.findViewById(R.id.snackbar_action) != null);
        unnamed.MailActionHelper.dismissSnackbar();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestSupport.waitUntil(() -> TestSupport.storedMails("INBOX").size() == 1);
        TestSupport.storeOutboxMail("Waiting");
        TestSupport.storeOutboxMail("Waiting too");
        TestSupport.waitUntil(() -> TestSupport.storedMails("outbox").size() == 2);
        // Every change so far is local: the server inbox still holds all 3 delivered mails.
        assertEquals("nothing reaches the server while offline", 3, server.messages("INBOX").length);

        TestSupport.setNetwork(network);
        main.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitUntil(() -> server.greenMail.getReceivedMessagesForDomain("bob@example.org").length == 2
                && server.holds("INBOX", "Read and flag", jakarta.mail.Flags.Flag.SEEN, jakarta.mail.Flags.Flag.FLAGGED)
                && server.holds("Trash", "Delete") && !server.holds("INBOX", "Delete") && server.holds("Archive", "Move") && !server.holds("INBOX", "Move"));
    }

    @Test
    public void aWrongPasswordKeepsTheDialogOpenWithTheFailure() {
        DialogFragment dialog = typeAccount("wrong");
        TestSupport.click(dialog.getDialog().findViewById(R.id.btn_sign_in));
        // The failure shows as a toast with the sign_in_failed text, which the test waits for
        // because the answer comes asynchronously.
        TestSupport.waitUntil(() -> dialog.getString(R.string.sign_in_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog stays showing and the sign-in screen does not finish, so the user can correct
        // the password.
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

        // Each step fixes the previous field before breaking the next, so exactly one field is
        // wrong per tap and each message is tied to that field.
        email.setText("");
        TestSupport.click(dialog.getDialog().findViewById(R.id.btn_sign_in));
        assertEquals(dialog.getString(R.string.err_email_empty), failed.getText().toString());
        assertTrue("the message can be seen", failed.isShown());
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
        // A bad port shows as the port field's error, not in tv_login_failed; String.valueOf turns
        // a missing error into the text null, so the comparison fails instead of throwing.
        assertEquals(dialog.getString(R.string.err_port_invalid), String.valueOf(imapPort.getError()));
        // No tap signed in, so the current account email is still empty.
        assertEquals("", AccountManager.getCurrentAccountEmail());
    }

    @Test
    public void aKnownProvidersAddressConnectsToTheProvidersServer() {
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in_other));
        ((EditText) signIn.findViewById(R.id.edt_email)).setText("someone@gmail.com");
        ((EditText) signIn.findViewById(R.id.edt_password)).setText(MailServer.PASSWORD);
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in));
        // gmail.com is a known provider, so no server settings dialog appears and the sign-in goes
        // straight to the provider.
        assertEquals(null, signIn.getSupportFragmentManager().findFragmentByTag("ConfigServerLoginDialog"));
        TextView failed = signIn.findViewById(R.id.tv_login_failed);
        // The failure text appears in tv_login_failed on the sign-in screen itself.
        TestSupport.waitUntil(() -> signIn.getString(R.string.sign_in_failed).equals(failed.getText().toString()));

        // The test hosts file (see the pom) resolves the provider's hosts to this machine, where
        // nothing listens on the IMAPS port.
        com.albetia.mailhub.data.entity.Account account = new com.albetia.mailhub.data.entity.Account("someone@gmail.com", 4);
        account.setPassword(MailServer.PASSWORD);
        TestSupport.Capture<com.albetia.mailhub.data.entity.Account> result = new TestSupport.Capture<>();
        AccountManager.signIn(account, result);
        String error = result.awaitError();
        // The error must name the provider's IMAPS host with port 993 and the refused connection;
        // the error text doubles as the assertion message.
        assertTrue(error, error.contains("imap.gmail.com, 993") && error.contains("Connection refused"));
    }

    @Test
    public void theGoogleButtonPicksAnAccountAndTheRefusedTokenLeavesSignInOpen() throws Exception {
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in_google));
        ShadowActivity.IntentForResult google = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(4426, google.requestCode);
        com.albetia.mailhub.ui.signin.SignInGoogleActivity picker =
                Robolectric.buildActivity(com.albetia.mailhub.ui.signin.SignInGoogleActivity.class, google.intent).setup().get();
        // The picker starts an account chooser for a result, and the chooser's answer is faked
        // with KEY_ACCOUNT_NAME.
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "someone@gmail.com"));
        // The picker must pass the chosen address back under EXTRA_ACCOUNT_EMAIL.
        assertEquals("someone@gmail.com", shadowOf(picker).getResultIntent()
                .getStringExtra(com.albetia.mailhub.ui.signin.SignInGoogleActivity.EXTRA_ACCOUNT_EMAIL));

        // The picker's result intent is forwarded to the sign-in screen as the answer to its
        // request.
        shadowOf(signIn).receiveResult(google.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Half a second of real time for background work, then the queued main-looper tasks run.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Sign-in stays open and no current account is set.
        assertFalse(signIn.isFinishing());
        assertEquals("", AccountManager.getCurrentAccountEmail());
    }
}
