/*
 * Robolectric tests of the main screen as a whole: the redirect to sign-in, the inbox list, the
 * drawer, refresh, search, sign-out, the rating prompt on back, a second account and paging. setUp
 * only resets app-wide state and starts the local mail server; each test delivers its mails and
 * signs in, or leaves sign-in out, before building MainActivity, and then waits on the view tree.
 * rowSubject, emailCount and showsText read what the screen shows, and startWithTwentyMails
 * prepares the two paging tests.
 */
package com.albetia.mailhub.ui;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.R;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.service.EmailJobService;
import com.albetia.mailhub.ui.main.MainActivity;
import com.albetia.mailhub.ui.signin.SignInHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainScreenTest {
    private MailServer server;

    @Before
    public void setUp() {
        // Cleared before the server and activity are built, so accounts and data from an earlier
        // test are not seen here.
        TestSupport.resetSingletons();
        server = new MailServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutAccountTheMainScreenOpensSignIn() {
        // No signIn call is made here, so the screen has no account and its first started activity
        // must be sign-in.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInHomeActivity.class.getName(), next.getComponent().getClassName());
        // Cancelling the sign-in result is what makes the activity finish.
        shadowOf(activity).receiveResult(next, android.app.Activity.RESULT_CANCELED, null);
        assertTrue("backing out of sign-in closes the app", activity.isFinishing());
        // Even without an account a periodic job for EmailJobService is scheduled; the first
        // pending job is the one checked.
        JobInfo job = activity.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(EmailJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
    }

    @Test
    public void signedInTheMainScreenListsTheInbox() throws Exception {
        // One mail is delivered before signIn and one after; both must be listed.
        server.deliver("ann@example.org", "Hello", "First mail", 1_000_000L);
        server.signIn(MailServer.PASSWORD);
        server.deliver("Bob <bob@example.org>", "Newer", "Second mail", 2_000_000L);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(com.albetia.mailhub.R.id.inner_recycler_view);
        // Also waits for the preview text of the first row, since the list can show rows before
        // their preview is filled.
        TestSupport.waitUntil(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.tvSubject) != null
                && ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvShortMailContent)).length() > 0);
        View newest = list.getChildAt(0);
        // The mail delivered later, "Newer", is the top row.
        assertEquals("Newer", ((android.widget.TextView) newest.findViewById(R.id.tvSubject)).getText().toString());
        assertEquals("Bob", ((android.widget.TextView) newest.findViewById(R.id.tvMailSender)).getText().toString());
        assertTrue(((android.widget.TextView) newest.findViewById(R.id.tvShortMailContent)).getText().toString().startsWith("Second mail"));
        assertTrue(((android.widget.TextView) newest.findViewById(R.id.tvTime)).length() > 0);
        assertEquals("Hello", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvSubject)).getText().toString());
        // The banner's text is searched in its view tree, and it must be shown as well as present.
        TestSupport.waitUntil(() -> showsText(controller.get().findViewById(R.id.viewBannerAds), "Ad"));
    }

    @Test
    public void theDrawerListsTheAccountAndItsFoldersAndOpensSent() throws Exception {
        // Sent is given the number 2, which the drawer loop below uses to find its entry.
        server.typeFolders(server.signIn(MailServer.PASSWORD), "Sent", "2");
        jakarta.mail.Folder sent = server.folder("Sent");
        // The delivered mail is appended to Sent, then the first INBOX message is expunged so that
        // "Sent one" is held only by Sent.
        sent.appendMessages(new jakarta.mail.Message[]{server.deliver("me@example.org", "Sent one", "Out", 1_000_000L)});
        server.messages("INBOX")[0].setFlag(jakarta.mail.Flags.Flag.DELETED, true);
        server.folder("INBOX").expunge();
        server.deliver("ann@example.org", "Inbox one", "In", 2_000_000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> rowSubject(main).equals("Inbox one"));
        assertEquals(MailServer.ME, ((android.widget.TextView) main.findViewById(R.id.tvMailAddress)).getText().toString());
        android.view.ViewGroup folders = main.findViewById(R.id.llFolder);
        // Runs main-looper work for 100 ms before the drawer entries' sizes and positions are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The drawer does not show the inbox entry as a separate item here.
        assertEquals(View.GONE, main.findViewById(R.id.menuNavInbox).getVisibility());
        View sentItem = null;
        // Every drawer entry must have a width and start at or below the bottom of the one before
        // it; each entry's tag holds its EmailFolder.
        for (int i = 0; i < folders.getChildCount(); i++) {
            assertTrue("drawer entries stand one below the other", folders.getChildAt(i).getWidth() > 0
                    && (i == 0 || folders.getChildAt(i).getTop() >= folders.getChildAt(i - 1).getBottom()));
            if (((com.albetia.mailhub.data.entity.EmailFolder) folders.getChildAt(i).getTag()).folderType == 2) {
                sentItem = folders.getChildAt(i);
            }
        }
        // Clicking the Sent entry switches the list to Sent and sets the title.
        sentItem.performClick();
        TestSupport.waitUntil(() -> rowSubject(main).equals("Sent one"));
        assertEquals("Sent", ((android.widget.TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void pullToRefreshShowsAMailThatArrivedLater() throws Exception {
        server.deliver("ann@example.org", "First", "1", 1_000_000L);
        server.signIn(MailServer.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> rowSubject(main).equals("First"));
        server.deliver("bob@example.org", "Second", "2", 2_000_000L);
        // The pause comes before the pull, after the second mail reached the server.
        Thread.sleep(1100);
        TestSupport.pullToRefresh(main);
        TestSupport.waitUntil(() -> rowSubject(main).equals("Second"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void searchFiltersStoredMailAsOneTypesTheButtonAsksTheServerAndClosingKeepsTheFolder() throws Exception {
        server.deliver("ann@example.org", "Lunch", "At noon", 1_000_000L);
        server.deliver("bob@example.org", "Report", "Numbers", 2_000_000L);
        server.signIn(MailServer.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView inbox = main.findViewById(R.id.inner_recycler_view);
        TestSupport.waitUntil(() -> inbox.getChildCount() == 2);

        TestSupport.click(main.findViewById(R.id.toolBar).findViewById(R.id.btn_search));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View search = main.findViewById(R.id.search_frame);
        ((android.widget.EditText) search.findViewById(R.id.edt_search)).setText("lunch");
        RecyclerView found = search.findViewById(R.id.inner_recycler_view);
        TestSupport.waitUntil(() -> found.getChildCount() == 1 && ((android.widget.TextView) found.getChildAt(0)
                .findViewById(R.id.tvSubject)).getText().toString().equals("Lunch"));

        // Picnic is only on the server, so typing "picnic" finds no stored mail until the search
        // button asks the server.
        server.deliver("carol@example.org", "Picnic", "On the lawn", 3_000_000L);
        ((android.widget.EditText) search.findViewById(R.id.edt_search)).setText("picnic");
        TestSupport.waitUntil(() -> found.getAdapter().getItemCount() == 0);
        search.findViewById(R.id.btn_search).performClick();
        TestSupport.waitUntil(() -> found.getChildCount() == 1 && ((android.widget.TextView) found.getChildAt(0)
                .findViewById(R.id.tvSubject)).getText().toString().equals("Picnic"));

        TestSupport.click(main.findViewById(R.id.toolBar).findViewById(R.id.btn_back));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // Closing search keeps the inbox; it lists 2 or 3 rows depending on whether Picnic has
        // been stored by then.
        TestSupport.waitUntil(() -> inbox.getChildCount() == 2 || inbox.getChildCount() == 3);
    }

    @Test
    public void signingOutTheOnlyAccountAfterConfirmingOpensSignIn() throws Exception {
        server.signIn(MailServer.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the drawer's account address so that the account has loaded before signing
        // out.
        TestSupport.waitUntil(() -> ((android.widget.TextView) main.findViewById(R.id.tvMailAddress)).length() > 0);
        TestSupport.click(main.findViewById(R.id.btnSignOut));
        android.support.v4.app.DialogFragment confirm = null;
        // The confirm dialog has no tag lookup here, so it is found by its type among the
        // fragments.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.albetia.mailhub.ui.dialog.PlainConfirmDialogFragment) {
                confirm = (android.support.v4.app.DialogFragment) fragment;
            }
        }
        assertTrue(((android.widget.TextView) confirm.getDialog().findViewById(R.id.tv_title_confirm)).getText().toString().startsWith(main.getString(R.string.sign_out)));
        TestSupport.click(confirm.getDialog().findViewById(R.id.tv_ok));
        // Waits for the sign-in start, which follows the OK asynchronously.
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SignInHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAtTheRootAsksForARatingUntilNeverAgainIsTicked() {
        server.signIn(MailServer.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!(shown instanceof android.support.v7.app.AlertDialog)) {
            // A full-screen ad may come first; closing it leads on to the rating.
            shown.dismiss();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        android.support.v7.app.AlertDialog rate = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        ((android.widget.CheckBox) rate.findViewById(R.id.cbNeverShowAgain)).setChecked(true);
        rate.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Declining the rating does not close the app.
        assertTrue(!main.isFinishing());

        // The second back press closes the app straight away.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSecondAccountAddedFromTheDrawerCanBeSwitchedTo() throws Exception {
        // A second server user with its own password and one mail of its own, so switching
        // accounts changes the top row.
        com.icegreen.greenmail.user.GreenMailUser other = server.greenMail.setUser("other@example.org", "other@example.org", "secret2");
        other.deliver(com.icegreen.greenmail.util.GreenMailUtil.createTextEmail("other@example.org", "carl@example.org",
                "For other", "x", com.icegreen.greenmail.util.ServerSetupTest.SMTPS));
        server.deliver("ann@example.org", "For me", "y", 1_000_000L);
        server.signIn(MailServer.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> rowSubject(main).equals("For me"));

        TestSupport.click(main.findViewById(R.id.btnAllAccountMail));
        android.support.v4.app.DialogFragment accounts = (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AllAccountDialog");
        TestSupport.click(accounts.getDialog().findViewById(R.id.btn_add_account));
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        // The add-account request code; the result is fed back below with receiveResult.
        assertEquals(1101, add.requestCode);
        // The sign-in screen is built from the same intent that the main screen started, so it
        // runs as the add-account flow.
        SignInHomeActivity signIn = Robolectric.buildActivity(SignInHomeActivity.class, add.intent).setup().get();
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in_other));
        ((android.widget.EditText) signIn.findViewById(R.id.edt_email)).setText("other@example.org");
        ((android.widget.EditText) signIn.findViewById(R.id.edt_password)).setText("secret2");
        TestSupport.click(signIn.findViewById(R.id.btn_sign_in));
        android.app.Dialog servers = ((android.support.v4.app.DialogFragment) signIn.getSupportFragmentManager()
                .findFragmentByTag("ConfigServerLoginDialog")).getDialog();
        ((android.widget.EditText) servers.findViewById(R.id.edt_imap_host)).setText("127.0.0.1");
        ((android.widget.EditText) servers.findViewById(R.id.edt_imap_port)).setText(server.imapPort());
        ((android.widget.EditText) servers.findViewById(R.id.edt_smtp_host)).setText("127.0.0.1");
        ((android.widget.EditText) servers.findViewById(R.id.edt_smtp_port)).setText(server.smtpPort());
        ((android.widget.CompoundButton) servers.findViewById(R.id.sw_start_tls)).setChecked(false);
        TestSupport.click(servers.findViewById(R.id.btn_sign_in));
        TestSupport.waitUntil(signIn::isFinishing);
        // Returns RESULT_OK to the main screen, which then lists the new account's mail.
        shadowOf(main).receiveResult(add.intent, android.app.Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil(() -> rowSubject(main).equals("For other"));

        TestSupport.click(main.findViewById(R.id.btnAllAccountMail));
        android.support.v4.app.DialogFragment switcher = (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AllAccountDialog");
        RecyclerView rows = switcher.getDialog().findViewById(R.id.account_rv);
        // Waits for both accounts before looking for the row of MailServer.ME to switch back.
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.tv_email_address)).getText().toString().equals(MailServer.ME)) {
                TestSupport.click(rows.getChildAt(i).findViewById(R.id.rlt_account_row));
            }
        }
        TestSupport.waitUntil(() -> rowSubject(main).equals("For me"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextMails() throws Exception {
        MainActivity main = startWithTwentyMails();
        RecyclerView list = main.findViewById(R.id.inner_recycler_view);
        // Scrolls to the last item and then 100 px further, past the end of the first page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 100);
        TestSupport.waitUntil(() -> emailCount(list) == 20);
    }

    @Test
    public void aFailedLoadShowsTheRetryRowAndRetryLoads() throws Exception {
        MainActivity main = startWithTwentyMails();
        RecyclerView list = main.findViewById(R.id.inner_recycler_view);
        // Takes the network away, keeping the previous state so it can be restored before
        // retrying.
        android.net.NetworkInfo network = TestSupport.setNetwork(null);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 100);
        TestSupport.waitUntil(() -> {
            // Scrolls to the end on each poll so the retry row, added at the end, gets bound.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return main.findViewById(R.id.rltRetry) != null;
        });
        TestSupport.setNetwork(network);
        // The failed load added nothing: the list still holds the first fifteen.
        assertEquals(15, emailCount(list));
        main.findViewById(R.id.rltRetry).performClick();
        TestSupport.waitUntil(() -> emailCount(list) == 20);
    }

    /**
     * Twenty mails on the server, and the main screen once it lists the first fifteen.
     */
    private MainActivity startWithTwentyMails() throws Exception {
        // Mails 1 to 20, each delivered with a larger number, from 1_000_000 for mail 1 up to
        // 20_000_000 for mail 20.
        for (int i = 1; i <= 20; i++) {
            server.deliver("ann@example.org", "Mail " + i, "Body " + i, i * 1_000_000L);
        }
        server.signIn(MailServer.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.inner_recycler_view);
        TestSupport.waitUntil(() -> emailCount(list) == 15);
        return main;
    }

    /**
     * Counts the adapter's mails, not child views, so rows off screen count too; 0 while no
     * adapter is set.
     */
    private static int emailCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((com.albetia.mailhub.ui.main.adapter.MailAdapter) list.getAdapter()).getEmails().size();
    }

    /**
     * Depth-first search for a TextView with exactly this text; it returns that view's isShown, so
     * a matching view that is hidden gives false, and a ViewGroup is true as soon as one child is.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The subject on the first row of the list, or "" while the list is empty.
     */
    private static String rowSubject(MainActivity main) {
        RecyclerView list = main.findViewById(com.albetia.mailhub.R.id.inner_recycler_view);
        // Also "" while the first row has no subject view, so waits on a subject simply keep
        // polling.
        View row = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(com.albetia.mailhub.R.id.tvSubject);
        return row == null ? "" : ((android.widget.TextView) row).getText().toString();
    }
}
