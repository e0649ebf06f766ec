/*
 * Robolectric tests of the mail actions on the main screen, driven through its views against a
 * local mail server. Every test starts from setUp, which signs in, gives the server's folders
 * their numbers and delivers one mail from Ann, then waits for its row to show a delete icon.
 * Actions run through row buttons, the long-press action mode and dialogs, and most end behind an
 * undo snackbar that must be dismissed before the server changes. Results are read back from the
 * server's folders through count and from the local black-contact table through blackList.
 */
package com.albetia.mailhub.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.R;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import jakarta.mail.Flags;

import unnamed.MailActionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ConscryptMode OFF tells Robolectric not to install Conscrypt as the security provider for these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActionsTest {
    /**
     * A fresh server is started for each test in setUp and stopped in tearDown.
     */
    private MailServer server;
    private MainActivity main;
    /**
     * Looked up once in setUp; getChildAt(0) on it is the top visible row, which each action test
     * works on.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Runs before the server and activity are built, so each test begins without app-wide
        // instances left by the one before.
        TestSupport.resetSingletons();
        server = new MailServer().start();
        // The numbers given here come back later: openFolder takes 6 for Trash, 5 for Spam and 4
        // for Drafts, the same numbers paired with those names.
        server.typeFolders(server.signIn(MailServer.PASSWORD), "Trash", "6", "Spam", "5", "Archive", "8", "Drafts", "4");
        server.deliver("Ann <ann@example.org>", "Hello", "Hi", 2_000_000L);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.inner_recycler_view);
        // Waits until the row is bound as well as created, because the delete icon only exists
        // inside a bound row.
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.imgDelete) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps any checked failure in an IllegalStateException, so callers, including the lambdas
     * passed to waitUntil, need no try block.
     */
    private int count(String folder) {
        try {
            return server.messages(folder).length;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The row's swipe delete, confirmed in the dialog.
     */
    private void deleteFirstRow() {
        // The icon is looked up on the current top row each time, so this works on whichever mail
        // is first when it runs.
        TestSupport.click(list.getChildAt(0).findViewById(R.id.imgDelete));
        confirmDelete();
    }

    /**
     * Runs the query through offMainThread and returns only the blocked senders stored for the
     * account MailServer.ME.
     */
    private java.util.List<com.albetia.mailhub.data.entity.BlackContact> blackList() {
        return TestSupport.offMainThread(() -> com.albetia.mailhub.data.local.EmailRepository.getInstance().database
                .getBlackContactDao().findByAccountEmail(MailServer.ME));
    }

    private void confirmDelete() {
        TestSupport.pressOk(main);
        // The undo snackbar shows that the delete is only pending, so callers decide whether to
        // dismiss it or press undo.
        TestSupport.waitUntil(() -> main.findViewById(R.id.snackbar_action) != null);
    }

    @Test
    public void deleteMovesTheMailToTrashOnceTheUndoBarIsGone() {
        deleteFirstRow();
        // Checked before dismissSnackbar, while the mail is still in INBOX and nothing is in
        // Trash.
        assertEquals("nothing changes on the server while undo is offered", 1, count("INBOX"));
        MailActionHelper.dismissSnackbar();
        TestSupport.waitUntil(() -> count("Trash") == 1);
        assertEquals(0, count("INBOX"));
    }

    @Test
    public void deleteInTrashAndOutboxIsForever() throws Exception {
        // Copies the mail to Trash, then flags and expunges the INBOX original, which leaves it
        // held only by Trash.
        jakarta.mail.Folder inbox = server.folder("INBOX");
        inbox.copyMessages(inbox.getMessages(), server.folder("Trash"));
        inbox.getMessages()[0].setFlag(Flags.Flag.DELETED, true);
        inbox.expunge();
        RecyclerView trash = TestSupport.openFolder(main, 6, unnamed.TrashFragment.class, R.id.imgDelete);
        TestSupport.click(trash.getChildAt(0).findViewById(R.id.imgDelete));
        confirmDelete();
        MailActionHelper.dismissSnackbar();
        // Together with the check below, this shows that the mail leaves both folders instead of
        // going back to INBOX.
        TestSupport.waitUntil(() -> count("Trash") == 0);
        assertEquals(0, count("INBOX"));

        // The outbox mail is stored locally, so its removal is checked with storedMails instead of
        // the server.
        TestSupport.storeOutboxMail("Never sent");
        Thread.sleep(600);
        RecyclerView outbox = TestSupport.openFolder(main, 3, unnamed.ListMailFragment.class, R.id.imgDelete);
        TestSupport.click(outbox.getChildAt(0).findViewById(R.id.imgDelete));
        confirmDelete();
        MailActionHelper.dismissSnackbar();
        TestSupport.waitUntil(() -> TestSupport.storedMails("outbox").isEmpty());
        // Trash stays empty, so an outbox delete puts nothing in Trash.
        assertEquals(0, count("Trash"));
    }

    @Test
    public void undoLeavesTheServerUnchangedAndTheRowBack() throws Exception {
        deleteFirstRow();
        // The snackbar's action is the undo; pressing it must cancel the pending delete.
        TestSupport.click(main.findViewById(R.id.snackbar_action));
        Thread.sleep(1000);
        // One row again, and the server checks below prove the delete never reached it.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals(1, count("INBOX"));
        assertEquals(0, count("Trash"));
    }

    @Test
    public void swipeFlagAndReadChangeTheServersFlags() {
        View row = list.getChildAt(0);
        TestSupport.click(row.findViewById(R.id.btnMarkFlag));
        // Two waits: first the server flag, then the flag icon on the row.
        TestSupport.waitUntil(() -> server.holds("INBOX", "Hello", Flags.Flag.FLAGGED));
        TestSupport.waitUntil(() -> list.getChildAt(0).findViewById(R.id.imvFlag).getVisibility() == View.VISIBLE);
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        TestSupport.click(list.getChildAt(0).findViewById(R.id.btnMarkRead));
        TestSupport.waitUntil(() -> server.holds("INBOX", "Hello", Flags.Flag.SEEN));
        // Once the mail is seen the unread status icon is hidden.
        TestSupport.waitUntil(() -> list.getChildAt(0).findViewById(R.id.imvStatus).getVisibility() != View.VISIBLE);
    }

    @Test
    public void longPressOffersEveryActionOfTheMenuAndDeletesFromIt() throws Exception {
        // Delete is chosen first; the action mode is still open afterwards, so its menu can be
        // checked before the dialog is confirmed.
        chooseFromActionMode(list, R.id.menuDelete);
        android.view.Menu menu = actionMode().getMenu();
        for (int id : new int[]{R.id.menuReply, R.id.menuMove, R.id.menuFlag, R.id.menuSnooze, R.id.menuSpam}) {
            // The resource entry name is the failure message, so a failing assertion names the
            // hidden item.
            assertEquals(main.getResources().getResourceEntryName(id), true, menu.findItem(id).isVisible());
        }
        confirmDelete();
        MailActionHelper.dismissSnackbar();
        TestSupport.waitUntil(() -> count("Trash") == 1);
    }

    /**
     * Long-presses the first row of the list and picks the item from the action mode's menu.
     */
    private void chooseFromActionMode(RecyclerView rows, int item) throws ReflectiveOperationException {
        // The long click on the row's container opens the action mode that actionMode() reads.
        rows.getChildAt(0).findViewById(R.id.rltMainContainer).performLongClick();
        TestSupport.waitUntil(() -> actionMode() != null);
        assertTrue(actionMode().getMenu().findItem(item).isVisible());
        // Reads the action mode's private callback and calls onActionItemClicked directly with the
        // chosen item, the same path a menu tap takes.
        java.lang.reflect.Field callback = actionMode().getClass().getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((android.support.v7.view.ActionMode.Callback) callback.get(actionMode())).onActionItemClicked(actionMode(), actionMode().getMenu().findItem(item));
        // Runs the work that the chosen action posted to the main looper before the caller goes
        // on.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads MainActivity's private actionMode field; it stays null until a long press opens the
     * mode, which is why chooseFromActionMode polls it.
     */
    private android.support.v7.view.ActionMode actionMode() {
        try {
            java.lang.reflect.Field field = MainActivity.class.getDeclaredField("actionMode");
            field.setAccessible(true);
            return (android.support.v7.view.ActionMode) field.get(main);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theUnreadFilterListsOnlyUnreadMailAndSaysSo() throws Exception {
        jakarta.mail.internet.MimeMessage read = com.icegreen.greenmail.util.GreenMailUtil.createTextEmail(
                MailServer.ME, "Bob <bob@example.org>", "Already read", "Old", com.icegreen.greenmail.util.ServerSetupTest.SMTPS);
        // SEEN is set before the append, so this second mail reaches the server already read.
        read.setFlag(Flags.Flag.SEEN, true);
        server.folder("INBOX").appendMessages(new jakarta.mail.Message[]{read});
        TestSupport.click(main.findViewById(R.id.toolBar).findViewById(R.id.btn_filter));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FilterSelectDialogFragment");
        TestSupport.click(filter.getView().findViewById(R.id.btn_unread));
        // With the unread filter on, a second title appears and only one of the two mails remains.
        TestSupport.waitUntil(() -> main.findViewById(R.id.tv_title2).getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() == 1);
        // The one left is Ann's unread Hello, not Bob's read mail.
        assertEquals("Hello", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvSubject)).getText().toString());

        // 4 is the number given to Drafts in setUp; the filter is then opened with onFilterClicked
        // instead of the toolbar button.
        TestSupport.openFolder(main, 4, unnamed.DraftFragment.class, 0);
        main.onFilterClicked();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment drafts = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FilterSelectDialogFragment");
        assertEquals("drafts offer no unread filter", View.GONE, drafts.getView().findViewById(R.id.btn_unread).getVisibility());
    }

    @Test
    public void moveToAFolderAndSpamReachTheServerAndTheBlackList() throws Exception {
        TestSupport.click(list.getChildAt(0).findViewById(R.id.btnMove));
        TestSupport.pickFolder(main, "Archive");
        // Moving to a folder also offers undo, so the server's Archive only gets the mail after
        // the snackbar is dismissed.
        TestSupport.waitUntil(() -> main.findViewById(R.id.snackbar_action) != null);
        MailActionHelper.dismissSnackbar();
        TestSupport.waitUntil(() -> count("Archive") == 1);

        server.deliver("Spammer <spam@example.org>", "Win", "Prize", 3_000_000L);
        Thread.sleep(1100);
        TestSupport.pullToRefresh(main);
        // Waits for the new mail to be the top row, because the spam button is pressed on the
        // first row.
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.btnMarkSpam) != null
                && "Win".equals(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvSubject)).getText().toString()));
        // Marking as spam asks for confirmation and shows no snackbar, so no dismiss is needed.
        TestSupport.click(list.getChildAt(0).findViewById(R.id.btnMarkSpam));
        TestSupport.pressOk(main);
        TestSupport.waitUntil(() -> count("Spam") == 1);
        TestSupport.waitUntil(() -> {
            java.util.List<com.albetia.mailhub.data.entity.BlackContact> black = blackList();
            return black.size() == 1 && "spam@example.org".equals(black.get(0).blackEmail);
        });
    }

    @Test
    public void snoozeTakesTheMailOffTheInboxUntilItsTimeAndUnsnoozeBringsItBack() throws Exception {
        chooseFromActionMode(list, R.id.menuSnooze);
        // Finds the snooze time dialog among the fragments and picks tomorrow.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.albetia.mailhub.ui.dialog.PickTimeToSnoozeDialogFragment) {
                TestSupport.click(((DialogFragment) fragment).getDialog().findViewById(R.id.item_tomorrow));
            }
        }
        TestSupport.waitUntil(() -> main.findViewById(R.id.snackbar_action) != null);
        MailActionHelper.dismissSnackbar();
        // The list counts as cleared when it has no items or its first row has no subject view.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0 || list.getChildAt(0).findViewById(R.id.tvSubject) == null);
        TestSupport.waitUntil(() -> io.paperdb.Paper.book().contains("KEY_MAP_SNOOZED_EMAIL_IDS"));
        // The snoozed mails are kept with Paper as a map from id to a time in milliseconds; one
        // mail gives one entry.
        java.util.HashMap<String, Long> snoozed = io.paperdb.Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS");
        assertEquals(1, snoozed.size());
        // The stored time lies after now, so the mail is snoozed until later.
        assertTrue(snoozed.values().iterator().next() > System.currentTimeMillis());

        // The snoozed list's rows show when each mail comes back in place of the mail's preview.
        RecyclerView rows = TestSupport.openFolder(main, 7, unnamed.SnoozedFragment.class, R.id.rltMainContainer);
        String until = ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tvShortMailContent)).getText().toString();
        // The text must start with the snoozed_at_text string and a space and contain no "%", so
        // no format placeholder is left unfilled.
        assertTrue(until, until.startsWith(main.getString(R.string.snoozed_at_text) + " ") && !until.contains("%"));
        Thread.sleep(600);
        // Choosing this item from the snoozed list's action mode un-snoozes the mail.
        chooseFromActionMode(rows, R.id.menuSnoozeEndOfDay);
        TestSupport.waitUntil(() -> main.findViewById(R.id.snackbar_action) != null);
        MailActionHelper.dismissSnackbar();
        TestSupport.waitUntil(() -> ((java.util.HashMap<?, ?>) io.paperdb.Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS")).isEmpty());
        // Un-snoozing empties the snooze map and puts the mail back among the stored INBOX mails.
        TestSupport.waitUntil(() -> TestSupport.storedMails("INBOX").size() == 1);
    }

    @Test
    public void notSpamTakesTheMailBackToTheInboxAndOffTheBlackList() throws Exception {
        // Moves the mail into Spam on the server and blocks Ann locally, the state marking as spam
        // would leave.
        jakarta.mail.Folder inbox = server.folder("INBOX");
        inbox.copyMessages(inbox.getMessages(), server.folder("Spam"));
        inbox.getMessages()[0].setFlag(Flags.Flag.DELETED, true);
        inbox.expunge();
        TestSupport.offMainThread(() -> com.albetia.mailhub.data.local.EmailRepository.getInstance().database.getBlackContactDao()
                .insert(java.util.Collections.singletonList(new com.albetia.mailhub.data.entity.BlackContact("ann@example.org", MailServer.ME, 0))));

        RecyclerView spam = TestSupport.openFolder(main, 5, unnamed.SpamFragment.class, R.id.btnMarkSpam);
        // In the Spam folder the same button takes the mail out of spam; OK confirms it.
        TestSupport.click(spam.getChildAt(0).findViewById(R.id.btnMarkSpam));
        TestSupport.pressOk(main);
        TestSupport.waitUntil(() -> count("Spam") == 0 && count("INBOX") == 1);
        // Ann's entry must be removed from the black list along with the move.
        TestSupport.waitUntil(() -> blackList().isEmpty());
    }
}
