/*
 * Drives the app's mail engine against a GreenMail IMAPS/SMTPS server started fresh for each test.
 * It covers custom-server sign-in, paged sync, server-side filters and search, flag changes, moves
 * and deletes, attachment download, sending with an outbox fallback, drafts, replay of offline
 * changes and sign-out. Each test resets the app's singletons, starts the server and signs in,
 * then calls ActionModeHelper, DraftSyncManager or JavaMailApi with a Capture and awaits it by
 * running the main looper. What reached the server is read back with GreenMail's own IMAP client,
 * and local rows with TestSupport.query.
 */
package com.albetia.mailhub.engine;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.TestSupport.Capture;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailDelete;
import com.albetia.mailhub.data.entity.EmailFolder;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.ui.base.SyncMarker;
import com.albetia.mailhub.ui.main.ActionModeHelper;
import com.albetia.mailhub.ui.main.DraftSyncManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jakarta.mail.Flags;
import jakarta.mail.Message;

import unnamed.AttachmentFileHelper;
import unnamed.DownloadListener;
import unnamed.FilterType;
import unnamed.JavaMailApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailEngineTest {
    /**
     * One server per test, stopped in tearDown; it holds the only user the engine signs in as.
     */
    private MailServer server;

    @Before
    public void setUp() {
        // Reset comes first, so no engine or repository singleton of an earlier test is reused.
        TestSupport.resetSingletons();
        server = new MailServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Syncs INBOX from offset 0 for the current account and returns the page; a test must sign in
     * first, since getCurrentAccount supplies the account.
     */
    private List<Email> inbox(String... filter) {
        Capture<List<Email>> page = new Capture<>();
        ActionModeHelper.syncEmails("INBOX", 0, AccountManager.getCurrentAccount(), page);
        return page.await();
    }

    private static List<String> subjects(List<Email> emails) {
        List<String> subjects = new ArrayList<>();
        for (Email email : emails) {
            subjects.add(email.subject);
        }
        return subjects;
    }

    /**
     * A readable pair such as "seen,flagged" makes a failing comparison show both flags at once.
     */
    private static String flags(Message message) throws Exception {
        return (message.isSet(Flags.Flag.SEEN) ? "seen" : "unseen") + "," + (message.isSet(Flags.Flag.FLAGGED) ? "flagged" : "unflagged");
    }

    @Test
    public void customServerSignInBringsTheServersFolders() throws Exception {
        // Made before sign-in, so the server's list already holds Archive when the app fetches the
        // folders.
        server.folder("Archive").close(false);
        Account account = server.signIn(MailServer.PASSWORD);

        List<String> folders = new ArrayList<>();
        for (EmailFolder folder : account.listAnotherFolder) {
            folders.add(folder.folderType + ":" + folder.apiName);
        }
        // Besides GreenMail's INBOX, the test creates only Archive on the server. So the types
        // come from the sign-in: 1 for the inbox and 8 for the other server folder, with outbox 3
        // and snoozed 7 listed as well.
        assertEquals("[1:INBOX, 3:outbox, 7:snoozed, 8:Archive]", folders.toString());
        assertEquals("INBOX", account.getFolderNameInbox());
        assertEquals(MailServer.ME, AccountManager.getCurrentAccountEmail());
    }

    @Test
    public void wrongPasswordReachesTheCallerAsAnError() {
        try {
            // signIn turns a failed callback into an AssertionError holding the message; the
            // IllegalStateException after it is not caught here, so a successful sign-in fails the
            // test.
            server.signIn("wrong");
            throw new IllegalStateException("signed in with a wrong password");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("AuthenticationFailed"));
        }
    }

    @Test
    public void newestPageThenNextPageAreStored() throws Exception {
        // Sent times of 1,000,000 ms times i make Mail 20 the newest and Mail 1 the oldest.
        for (int i = 1; i <= 20; i++) {
            server.deliver("sender" + i + "@example.com", "Mail " + i, "Body " + i, 1_000_000L * i);
        }
        server.signIn(MailServer.PASSWORD);
        List<Email> first = inbox();
        // The first page holds the 15 newest, Mail 20 down to Mail 6.
        assertEquals(15, first.size());
        assertEquals("Mail 20", first.get(0).subject);
        assertEquals("sender20@example.com", first.get(0).fromAddress);
        ActionModeHelper.saveSenderContacts("INBOX", first, true);

        Capture<List<Email>> more = new Capture<>();
        // Offset 15 skips that page, leaving the five oldest, still newest first.
        ActionModeHelper.loadMoreEmails("INBOX", 15, AccountManager.getCurrentAccount(), more);
        assertEquals(Arrays.asList("Mail 5", "Mail 4", "Mail 3", "Mail 2", "Mail 1"), subjects(more.await()));
        ActionModeHelper.saveSenderContacts("INBOX", more.result, false);

        // The test stores nothing itself, so these 20 rows, newest first, are expected from the
        // two page loads and contact saves above.
        List<Email> stored = TestSupport.<List<Email>>query(c -> EmailRepository.getInstance().getEmailsByFolder("INBOX", MailServer.ME, c),
                list -> list.size() == 20);
        assertEquals("Mail 20", stored.get(0).subject);
        assertEquals("Mail 1", stored.get(19).subject);
    }

    @Test
    public void serverFiltersAndSearch() throws Exception {
        server.deliver("alice@example.com", "Quarterly report", "text", 1000);
        server.deliver("bob@example.com", "Lunch", "text", 2000);
        server.deliverWithAttachment("carol@example.com", "Photos", "a.bin", new byte[]{1, 2, 3}, 3000);
        // Read in delivery order: 0 is Quarterly report and 1 is Lunch, leaving Photos at 2,
        // unseen and unflagged.
        Message[] messages = server.messages("INBOX");
        messages[0].setFlag(Flags.Flag.SEEN, true);
        messages[1].setFlag(Flags.Flag.SEEN, true);
        messages[1].setFlag(Flags.Flag.FLAGGED, true);
        server.signIn(MailServer.PASSWORD);

        Capture<List<Email>> unread = new Capture<>();
        ActionModeHelper.loadEmailsByFilter(FilterType.UN_READ, "INBOX", unread);
        assertEquals(Collections.singletonList("Photos"), subjects(unread.await()));
        Capture<List<Email>> flagged = new Capture<>();
        ActionModeHelper.loadEmailsByFilter(FilterType.FLAGGED, "INBOX", flagged);
        assertEquals(Collections.singletonList("Lunch"), subjects(flagged.await()));
        Capture<List<Email>> withFiles = new Capture<>();
        ActionModeHelper.loadEmailsByFilter(FilterType.WITH_ATTACHMENTS, "INBOX", withFiles);
        assertEquals(Collections.singletonList("Photos"), subjects(withFiles.await()));
        assertEquals("a.bin", withFiles.result.get(0).attachFiles.get(0).name);

        Capture<List<Email>> byFrom = new Capture<>();
        // The second argument picks the field, as the results show. 1 matches alice as sender, 2
        // matches ME as recipient of all three mails, and 3 matches Lunch as subject.
        ActionModeHelper.searchEmails("alice@example.com", 1, false, false, "INBOX", byFrom);
        assertEquals(Collections.singletonList("Quarterly report"), subjects(byFrom.await()));
        Capture<List<Email>> byTo = new Capture<>();
        ActionModeHelper.searchEmails("me@example.org", 2, false, false, "INBOX", byTo);
        assertEquals(3, byTo.await().size());
        Capture<List<Email>> bySubject = new Capture<>();
        ActionModeHelper.searchEmails("Lunch", 3, false, false, "INBOX", bySubject);
        assertEquals(Collections.singletonList("Lunch"), subjects(bySubject.await()));
    }

    @Test
    public void markReadFlagAndSeveralAtOnce() throws Exception {
        server.deliver("a@example.com", "One", "1", 1000);
        server.deliver("b@example.com", "Two", "2", 2000);
        server.signIn(MailServer.PASSWORD);
        List<Email> emails = inbox();
        // The synced pair is stored and waited for first, so maskEmail works on rows that already
        // exist locally.
        EmailRepository.getInstance().saveEmails(emails);
        TestSupport.<List<Email>>query(c -> EmailRepository.getInstance().getEmailsByFolder("INBOX", MailServer.ME, c), list -> list.size() == 2);
        // Sync lists newest first, so index 0 is Two, which is message 1 on the server; only that
        // one should become seen and flagged.
        Email two = new Email(emails.get(0));
        two.isUnRead = false;
        two.isFlagged = true;
        Capture<Email> stored = new Capture<>();
        Capture<Email> onServer = new Capture<>();
        // stored and onServer are separate callbacks, and both are awaited before the server is
        // read.
        DraftSyncManager.maskEmail(two, stored, onServer);
        stored.await();
        onServer.await();
        assertEquals("unseen,unflagged", flags(server.messages("INBOX")[0]));
        assertEquals("seen,flagged", flags(server.messages("INBOX")[1]));

        for (Email email : emails) {
            email.isUnRead = true;
            email.isFlagged = false;
        }
        Capture<List<Email>> both = new Capture<>();
        // Both mails go back to unread and unflagged in one call; message 1, changed above, must
        // be reset on the server.
        DraftSyncManager.saveEmails(emails, null, both);
        both.await();
        assertEquals("unseen,unflagged", flags(server.messages("INBOX")[1]));
    }

    @Test
    public void moveToFolderAndToTrash() throws Exception {
        server.deliver("a@example.com", "Keep", "1", 1000);
        server.deliver("b@example.com", "Junk", "2", 2000);
        server.folder("Archive").close(false);
        // Signs in, then creates Trash on the server and signs in again with it marked as type 6,
        // so moves to Trash have a folder the account knows.
        server.typeFolders(server.signIn(MailServer.PASSWORD), "Trash", "6");
        // Newest first: index 0 is Junk, index 1 is Keep.
        List<Email> emails = inbox();

        Capture<List<Email>> moved = new Capture<>();
        // Keep goes to Archive; it is the only mail there, hence index 0.
        DraftSyncManager.moveEmailsToFolder(Collections.singletonList(emails.get(1)), "Archive", "INBOX", null, moved);
        moved.await();
        assertEquals("Keep", server.messages("Archive")[0].getSubject());

        Capture<List<Email>> trashed = new Capture<>();
        DraftSyncManager.moveEmailsToFolder(Collections.singletonList(emails.get(0)), "Trash", "INBOX", null, trashed);
        trashed.await();
        // With Keep already moved, sending Junk to Trash empties INBOX.
        assertEquals(0, server.messages("INBOX").length);
        assertEquals("Junk", server.messages("Trash")[0].getSubject());

    }

    @Test
    public void deleteForeverEmptiesTheTrash() throws Exception {
        server.deliver("b@example.com", "Junk", "2", 2000);
        server.typeFolders(server.signIn(MailServer.PASSWORD), "Trash", "6");
        jakarta.mail.Folder inbox = server.folder("INBOX");
        // Copies rather than moves, so INBOX keeps its mail and the final count shows the delete
        // reached only Trash.
        inbox.copyMessages(inbox.getMessages(), server.folder("Trash"));
        Capture<List<Email>> trash = new Capture<>();
        // The Trash page synced here is what deleteEmails receives; it is awaited inside that
        // call.
        ActionModeHelper.syncEmails("Trash", 0, AccountManager.getCurrentAccount(), trash);

        Capture<List<Email>> deleted = new Capture<>();
        JavaMailApi.getInstance().deleteEmails(trash.await(), deleted);
        deleted.await();
        assertEquals(0, server.messages("Trash").length);
        assertEquals(1, server.messages("INBOX").length);
    }

    @Test
    public void attachmentIsDownloadedWithTheServersBytes() throws Exception {
        byte[] content = "attached bytes".getBytes("UTF-8");
        server.deliverWithAttachment("carol@example.com", "Photos", "notes.txt", content, 1000);
        server.signIn(MailServer.PASSWORD);
        Email email = inbox().get(0);

        AttachmentFileHelper helper = new AttachmentFileHelper();
        String[] path = new String[1];
        helper.setListener(new DownloadListener() {
            @Override
            public void onProgress(Integer progress) {
            }

            @Override
            public void onDownloadFinished() {
            }

            @Override
            public void onDownloadSuccess(String pathDownloaded) {
                path[0] = pathDownloaded;
            }

            @Override
            public void onDownloadFailed(String message) {
                path[0] = "failed " + message;
            }
        });
        helper.startDownload(email, email.attachFiles.get(0), null);
        // Either listener method sets path[0], so the wait ends on success or failure; on failure
        // the path is "failed" plus the message, and reading that file fails.
        TestSupport.waitUntil(() -> path[0] != null);
        assertArrayEquals(content, Files.readAllBytes(new File(path[0]).toPath()));
        // After a download, the helper finds the same file again for that attachment.
        assertEquals(path[0], helper.getExistingFilePath(email.attachFiles.get(0)));

        // A name the mail holds no attachment under is an error, not an empty success.
        com.albetia.mailhub.data.entity.EmailAttachmentFile missing = new com.albetia.mailhub.data.entity.EmailAttachmentFile();
        missing.name = "missing.txt";
        // Cleared so the wait below ends only on this second download's result.
        path[0] = null;
        helper.startDownload(email, missing, null);
        TestSupport.waitUntil(() -> path[0] != null);
        assertTrue(path[0], path[0].startsWith("failed"));
    }

    private static Email outgoing(String subject) {
        // An empty id, an HTML body and one recipient, with accountEmail tying the mail to the
        // signed-in user.
        Email email = new Email("");
        email.accountEmail = MailServer.ME;
        email.subject = subject;
        email.body = "<p>Hello</p>";
        email.toAddress.add(new Contact("friend@example.com", "Friend"));
        return email;
    }

    public static class Markers {
        final List<SyncMarker> received = new ArrayList<>();

        @Subscribe
        public void onMarker(SyncMarker marker) {
            received.add(marker);
        }
    }

    @Test
    public void sentMailArrivesAndAFailedSendWaitsInTheOutbox() throws Exception {
        server.signIn(MailServer.PASSWORD);
        Capture<Boolean> sent = new Capture<>();
        // The same Capture fills both callback slots, so await ends on whichever one reports
        // first.
        JavaMailApi.getInstance().sendEmail(outgoing("Hi there"), null, 0, sent, sent);
        sent.await();
        // Waits up to five seconds for GreenMail to have received one message.
        assertTrue(server.greenMail.waitForIncomingEmail(5000, 1));
        assertEquals("Hi there", server.greenMail.getReceivedMessages()[0].getSubject());

        int closedPort;
        // Binds a free port and closes it at once, so nothing listens there and any SMTP
        // connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Account account = new Account(MailServer.ME, 4);
        account.setPassword(MailServer.PASSWORD);
        Capture<Account> offline = new Capture<>();
        // IMAP still points at the live server, so this sign-in succeeds; only sending is cut off.
        AccountManager.signInWithCustomServers(account, "127.0.0.1", server.imapPort(), "127.0.0.1", String.valueOf(closedPort), false, offline);
        AccountManager.setCurrentAccount(offline.await());

        Markers markers = new Markers();
        EventBus.getDefault().register(markers);
        try {
            Capture<Boolean> failed = new Capture<>();
            JavaMailApi.getInstance().sendEmail(outgoing("Later"), null, 0, failed, failed);
            // Sending must fail, post exactly one SyncMarker whose dirty is false, and leave the
            // mail in the local outbox.
            failed.awaitError();
            assertEquals(1, markers.received.size());
            assertFalse(markers.received.get(0).dirty);
        } finally {
            // Unregistered in finally, so a failed assertion does not leave the subscriber on the
            // shared bus for later tests.
            EventBus.getDefault().unregister(markers);
        }
        List<Email> outbox = TestSupport.<List<Email>>query(c -> EmailRepository.getInstance().getEmailsByFolder("outbox", MailServer.ME, c),
                list -> list.size() == 1);
        assertEquals("Later", outbox.get(0).subject);

        // Signing in again restores the working SMTP port; flushing the outbox brings the server's
        // received count to two and empties the outbox.
        server.signIn(MailServer.PASSWORD);
        Capture<Boolean> flushed = new Capture<>();
        JavaMailApi.getInstance().sendOutbox(flushed);
        flushed.await();
        assertTrue(server.greenMail.waitForIncomingEmail(5000, 2));
        TestSupport.<List<Email>>query(c -> EmailRepository.getInstance().getEmailsByFolder("outbox", MailServer.ME, c), List::isEmpty);
    }

    @Test
    public void draftIsSavedAndUpdatedOnTheServer() throws Exception {
        server.typeFolders(server.signIn(MailServer.PASSWORD), "Drafts", "4");
        Email draft = outgoing("First words");
        // A local id, so saveDraft has to create the server copy.
        draft.emailId = "local-1";
        draft.folderName = "Drafts";
        Capture<Boolean> saved = new Capture<>();
        JavaMailApi.getInstance().saveDraft(draft, saved, saved);
        saved.await();
        assertEquals("First words", server.messages("Drafts")[0].getSubject());

        draft.subject = "Second words";
        Capture<Boolean> updated = new Capture<>();
        // Updating must replace the first copy rather than add another, so Drafts ends with one
        // message.
        JavaMailApi.getInstance().updateDraft(draft, updated, updated);
        updated.await();
        Message[] drafts = server.messages("Drafts");
        assertEquals(1, drafts.length);
        assertEquals("Second words", drafts[0].getSubject());
    }

    @Test
    public void offlineChangesAreReplayedWhenOnline() throws Exception {
        server.deliver("a@example.com", "One", "1", 1000);
        server.signIn(MailServer.PASSWORD);
        Email email = inbox().get(0);
        // Closing the store and waiting until it reports disconnected makes the next server call
        // fail.
        JavaMailApi.getInstance().closeStoreAsync();
        TestSupport.waitUntil(() -> !JavaMailApi.getInstance().isConnected());

        email.isUnRead = false;
        email.isFlagged = true;
        Capture<Email> offline = new Capture<>();
        JavaMailApi.getInstance().maskEmail(email, offline);
        // The failure is expected, and the server's flags stay unchanged.
        offline.awaitError();
        assertEquals("unseen,unflagged", flags(server.messages("INBOX")[0]));

        EmailDelete pendingDelete = new EmailDelete();
        pendingDelete.emailId = email.emailId;
        pendingDelete.accountEmail = MailServer.ME;
        pendingDelete.apiFolder = "INBOX";
        // A pending delete is written straight to the DAO on its own thread, and the thread is
        // joined before the test goes on.
        Thread store = new Thread(() -> EmailRepository.getInstance().database.getEmailDeleteDao().saveEmailDelete(pendingDelete));
        store.start();
        store.join();

        server.signIn(MailServer.PASSWORD);
        Capture<Boolean> replayed = new Capture<>();
        // After signing in again, the replay applies the mark that failed offline, and the pending
        // delete then removes the mail.
        JavaMailApi.getInstance().runPendingActions(replayed);
        replayed.await();
        assertEquals("seen,flagged", flags(server.messages("INBOX")[0]));
        Capture<Boolean> deleted = new Capture<>();
        JavaMailApi.getInstance().runPendingDeletes(deleted);
        deleted.await();
        assertEquals(0, server.messages("INBOX").length);
    }

    @Test
    public void signOutClearsTheCurrentAccount() {
        Account account = server.signIn(MailServer.PASSWORD);
        // After signOut there is still a current account object, but its email is null and the
        // current email is empty.
        AccountManager.signOut(account);
        assertEquals("", AccountManager.getCurrentAccountEmail());
        assertEquals(null, AccountManager.getCurrentAccount().getAccountEmail());
    }
}
