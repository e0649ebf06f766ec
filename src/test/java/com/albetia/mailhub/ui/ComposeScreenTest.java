/*
 * Drives the compose screen end to end under Robolectric against a local MailServer, started fresh
 * before each test and stopped after it. openCompose is the shared entry point: it builds the main
 * screen, taps its compose action, captures the started intent in composeRequest and builds
 * ComposeMailActivity from it. typeRecipient fills one of the address fields. The three tests
 * cover a successful send with a file, rejection of missing or bad recipients, and a left mail
 * kept in Drafts and opened again from the drafts list.
 */
package com.albetia.mailhub.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.R;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.ui.compose.ComposeMailActivity;
import com.albetia.mailhub.ui.compose.FilesMangerActivity;
import com.albetia.mailhub.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import jakarta.mail.Address;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComposeScreenTest {
    /**
     * A new instance per test, created in setUp and stopped in tearDown, so no mail carries over
     * between tests.
     */
    private MailServer server;
    /**
     * Set by openCompose; the first test reads its state view after the send, and the drafts test
     * opens a folder from it.
     */
    private MainActivity main;
    /**
     * Kept so the first test can hand the compose result back to main against the same request.
     */
    private Intent composeRequest;

    @Before
    public void setUp() {
        // Runs before the server starts, so each test builds its activities on fresh shared state.
        TestSupport.resetSingletons();
        server = new MailServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the compose screen from the main screen's compose button.
     */
    private ComposeMailActivity openCompose() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click handler is called directly, so no real view is passed.
        main.onClickComposeMail(null);
        // Compose is started for a result, so the request is read from the result queue rather
        // than the plain one.
        composeRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ComposeMailActivity.class, composeRequest).setup().get();
    }

    private static void typeRecipient(Activity compose, int field, String address) {
        AutoCompleteTextView input = compose.findViewById(field).findViewById(R.id.edt_input_mail);
        input.setText(address);
        // Sends the keyboard's Next action after the text, as a user would to finish one address.
        input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    }

    @Test
    public void aMailToTwoRecipientsWithAFileIsSent() throws Exception {
        server.signIn(MailServer.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ComposeMailActivity compose = openCompose();
        // Each row pairs an address field with the string its hint must show.
        for (int[] field : new int[][]{{R.id.input_mails_TO, R.string.to}, {R.id.input_mails_CC, R.string.label_cc}, {R.id.input_mails_BCC, R.string.label_bcc}}) {
            assertEquals(compose.getString(field[1]), String.valueOf(((AutoCompleteTextView) compose.findViewById(field[0]).findViewById(R.id.edt_input_mail)).getHint()));
        }
        assertFalse("a new mail has no replied mail to remove", compose.findViewById(R.id.btn_remove_reply_mail).isShown());
        typeRecipient(compose, R.id.input_mails_TO, "bob@example.org");
        typeRecipient(compose, R.id.input_mails_CC, "carol@example.org");
        ((EditText) compose.findViewById(R.id.edt_subject)).setText("Plans");
        ((EditText) compose.findViewById(R.id.edt_compose_mail)).setText("Shall we meet?");

        // Choosing attach from the menu must start the file picker for a result.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.menuAttachFile));
        Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(FilesMangerActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "agenda.txt");
        Files.write(file.toPath(), "1. lunch".getBytes());
        ArrayList<File> picked = new ArrayList<>();
        picked.add(file);
        // Returns the picked file under the "files_select" extra, as the picker would.
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("files_select", picked));

        compose.findViewById(R.id.btnOkayCompose).performClick();
        // Sending is not finished within the click, so the test polls until the screen closes
        // itself.
        TestSupport.waitUntil(compose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        // Passes the compose result back to main, which then shows the success text and its
        // progress row.
        shadowOf(main).receiveResult(composeRequest, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.success), ((android.widget.TextView) main.findViewById(R.id.tvState)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llProgress).getVisibility());

        // The server keeps one received copy per recipient, so two recipients give two messages.
        TestSupport.waitUntil(() -> server.greenMail.getReceivedMessages().length == 2);
        MimeMessage sent = server.greenMail.getReceivedMessages()[0];
        assertEquals("Plans", sent.getSubject());
        ArrayList<String> recipients = new ArrayList<>();
        for (Address address : sent.getAllRecipients()) {
            recipients.add(address.toString());
        }
        assertTrue(recipients.contains("bob@example.org") && recipients.contains("carol@example.org"));
        Multipart parts = (Multipart) sent.getContent();
        // The attachment is checked as the last body part and the text as the first.
        assertEquals("agenda.txt", parts.getBodyPart(parts.getCount() - 1).getFileName());
        String text = String.valueOf(parts.getBodyPart(0).getContent());
        // The signature is stored as HTML, so it is rendered to plain text before being looked for
        // in the body.
        assertTrue(text.contains("Shall we meet?") && text.contains(android.text.Html.fromHtml(com.albetia.mailhub.data.local.AccountManager.getSignature()).toString()));
    }

    @Test
    public void noRecipientOrAnInvalidOneShowsTheMessageAndSendsNothing() throws Exception {
        server.signIn(MailServer.PASSWORD);
        ComposeMailActivity compose = openCompose();
        // With every address field empty, this click must only show the no-recipient message.
        compose.findViewById(R.id.btnOkayCompose).performClick();
        assertEquals(compose.getString(R.string.error_no_recipient), ShadowToast.getTextOfLatestToast());

        typeRecipient(compose, R.id.input_mails_TO, "not-an-address");
        compose.findViewById(R.id.btnOkayCompose).performClick();
        assertEquals(compose.getString(R.string.error_invalid_recipient, "not-an-address"), ShadowToast.getTextOfLatestToast());
        // Runs whatever the main looper still has queued before checking that nothing reached the
        // server.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, server.greenMail.getReceivedMessages().length);
    }

    @Test
    public void leavingAChangedMailKeepsItInDraftsWhereItOpensAgain() throws Exception {
        // The 4 given for Drafts here is the same value later passed to openFolder to show that
        // folder.
        server.typeFolders(server.signIn(MailServer.PASSWORD), "Drafts", "4");
        ComposeMailActivity compose = openCompose();
        typeRecipient(compose, R.id.input_mails_TO, "bob@example.org");
        ((EditText) compose.findViewById(R.id.edt_subject)).setText("Unfinished");
        // Going back with changed fields is what stores the mail as a draft; the upload is polled
        // for below.
        compose.onBackPressed();
        TestSupport.waitUntil(() -> {
            try {
                return server.messages("Drafts").length == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("Unfinished", server.messages("Drafts")[0].getSubject());

        android.support.v7.widget.RecyclerView drafts = TestSupport.openFolder(main, 4, unnamed.DraftFragment.class, R.id.rltMainContainer);
        // The list first shows the local copy, then the server's copy in its place; the latter is opened.
        String serverId = ((jakarta.mail.internet.MimeMessage) server.messages("Drafts")[0]).getMessageID();
        TestSupport.waitUntil(() -> {
            java.util.List<com.albetia.mailhub.data.entity.Email> shown = ((com.albetia.mailhub.ui.main.adapter.MailAdapter) drafts.getAdapter()).getEmails();
            return shown.size() == 1 && shown.get(0).emailId.equals(serverId) && drafts.getChildAt(0).findViewById(R.id.rltMainContainer) != null;
        });
        drafts.getChildAt(0).findViewById(R.id.rltMainContainer).performClick();
        // Tapping a draft opens the detail screen, whose subject field fills in later, hence the
        // wait.
        Intent opened = shadowOf(main).getNextStartedActivity();
        Activity draft = Robolectric.buildActivity(com.albetia.mailhub.ui.detail.MailDetailActivity.class, opened).setup().get();
        TestSupport.waitUntil(() -> "Unfinished".equals(((EditText) draft.findViewById(R.id.edt_detail_subject)).getText().toString()));
    }
}
