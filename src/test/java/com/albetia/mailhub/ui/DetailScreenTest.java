/*
 * Exercises the mail detail screen and the screens reached from it under Robolectric, against a
 * local MailServer started before and stopped after each test. openFirstMail signs in, waits for
 * the main inbox list to bind its first row, taps it and builds the detail activity through start.
 * start reads the next intent an activity launched, checks which class it targets and builds that
 * class from it; the tests chain it to reach contact, reply, forward, download and search screens.
 * subjectShown and chips read what the pager and the address fields currently show. Most steps
 * poll with TestSupport.waitUntil, because loading, marking read and sending finish after the call
 * that triggers them.
 */
package com.albetia.mailhub.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.R;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.ui.compose.ReplyActivity;
import com.albetia.mailhub.ui.detail.MailDetailActivity;
import com.albetia.mailhub.ui.detail.attachment.DownloadAttachmentActivity;
import com.albetia.mailhub.ui.detail.attachment.save_to_device.SaveToDeviceActivity;
import com.albetia.mailhub.ui.detail.contact.DetailContactActivity;
import com.albetia.mailhub.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import jakarta.mail.Flags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DetailScreenTest {
    /**
     * Created in setUp and stopped in tearDown, so each test sees only the mail it delivers
     * itself.
     */
    private MailServer server;

    @Before
    public void setUp() {
        // Called before the server starts, so singletons from a previous test are reset first.
        TestSupport.resetSingletons();
        server = new MailServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Signs in, lists the inbox on the main screen and taps its first row.
     */
    private MailDetailActivity openFirstMail() {
        server.signIn(MailServer.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.inner_recycler_view);
        // The list fills in after the activity is built, so the test waits until a first row
        // exists and is bound.
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.rltMainContainer) != null);
        list.getChildAt(0).findViewById(R.id.rltMainContainer).performClick();
        return (MailDetailActivity) start(main, MailDetailActivity.class);
    }

    private static Activity start(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once when the tap opened a different screen than the test expects.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void tappingAMailShowsItAndMarksItReadOnTheServer() throws Exception {
        server.deliver("Ann <ann@example.org>", "Hello", "See you at noon", 2_000_000L);
        MailDetailActivity detail = openFirstMail();
        EditText subject = detail.findViewById(R.id.edt_detail_subject);
        WebView body = detail.findViewById(R.id.wv_detail_body);
        // The body goes into the WebView through loadDataWithBaseURL, so the last such call is
        // polled for the mail's text.
        TestSupport.waitUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null
                && shadowOf(body).getLastLoadDataWithBaseURL().data.contains("See you at noon"));
        assertEquals("Hello", subject.getText().toString());
        assertTrue(((com.albetia.mailhub.ui.customview.MyLetterTextView) detail.findViewById(R.id.detail_sender)).getText().contains("Ann"));
        // Opening a mail must set the seen flag on the server's copy, which happens in the
        // background.
        TestSupport.waitUntil(() -> server.holds("INBOX", "Hello", Flags.Flag.SEEN));

        detail.findViewById(R.id.detail_sender).findViewById(R.id.tv_name).performClick();
        DetailContactActivity contact = (DetailContactActivity) start(detail, DetailContactActivity.class);
        assertEquals("ann@example.org", ((TextView) contact.findViewById(R.id.tv_address_mail_contact_detail)).getText().toString());

        // The details must be expanded before the To line can be tapped.
        TestSupport.click(detail.findViewById(R.id.tv_more_info));
        detail.findViewById(R.id.to_letter_view).performClick();
        Intent recipient = shadowOf(detail).getNextStartedActivity();
        // The mail was delivered to MailServer.ME, so the To line's contact intent carries that
        // address.
        assertEquals(MailServer.ME, recipient.getStringExtra("email_contacts"));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuReply));
        // The reply screen starts after the click returns, so the test waits for a started intent
        // before reading it.
        TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ReplyActivity reply = (ReplyActivity) start(detail, ReplyActivity.class);
        TestSupport.waitUntil(() -> ((EditText) reply.findViewById(R.id.edt_subject)).length() > 0);
        assertEquals("Re: Hello", ((EditText) reply.findViewById(R.id.edt_subject)).getText().toString());
        android.view.ViewGroup to = reply.findViewById(R.id.input_mails_TO).findViewById(R.id.ll_mail_chips);
        // Each recipient chip carries its Contact as the view tag, which is how the address is
        // read back.
        assertEquals("ann@example.org", ((com.albetia.mailhub.data.entity.Contact) to.getChildAt(0).getTag()).email);
    }

    @Test
    public void aBodyThatCouldNotLoadShowsRetryAndRetryLoadsIt() throws Exception {
        String messageId = server.deliver("Ann <ann@example.org>", "Later", "Read me later", 2_000_000L).getMessageID();
        // Sign-in comes after delivery so the inbox already holds the mail; the row inserted below
        // points at it by its Message-ID.
        server.signIn(MailServer.PASSWORD);
        com.albetia.mailhub.data.entity.Email stored = new com.albetia.mailhub.data.entity.Email(messageId);
        stored.folderName = "INBOX";
        // The row is stored with only header fields and no body, so the screen must fetch the body
        // to show it.
        stored.type = 1;
        stored.accountEmail = MailServer.ME;
        stored.subject = "Later";
        stored.fromAddress = "ann@example.org";
        TestSupport.offMainThread(() -> com.albetia.mailhub.data.local.EmailRepository.getInstance().database.getEmailDao()
                .insertEmails(java.util.Collections.singletonList(stored)));
        // Takes the network away before the screen opens and keeps the previous value to restore
        // later.
        android.net.NetworkInfo network = TestSupport.setNetwork(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.inner_recycler_view);
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.rltMainContainer) != null);
        list.getChildAt(0).findViewById(R.id.rltMainContainer).performClick();
        MailDetailActivity detail = (MailDetailActivity) start(main, MailDetailActivity.class);
        // With no network the body cannot load, so the error block with the retry action appears.
        TestSupport.waitUntil(() -> detail.findViewById(R.id.lnl_detail_error).isShown());

        // Restoring the network first is what lets the retry below succeed.
        TestSupport.setNetwork(network);
        detail.findViewById(R.id.rltRetry).performClick();
        WebView body = detail.findViewById(R.id.wv_detail_body);
        TestSupport.waitUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null
                && shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Read me later"));
        // After a good load the error block must be hidden again.
        assertEquals(View.GONE, detail.findViewById(R.id.lnl_detail_error).getVisibility());
    }

    @Test
    public void anAttachmentDownloadsWithTheServersBytes() throws Exception {
        byte[] content = "quarterly numbers".getBytes();
        server.deliverWithAttachment("Ann <ann@example.org>", "Report", "report.txt", content, 2_000_000L);
        MailDetailActivity detail = openFirstMail();
        RecyclerView attachments = detail.findViewById(R.id.rv_attachments);
        TestSupport.waitUntil(() -> attachments.getChildCount() > 0);
        View row = attachments.getChildAt(0);
        assertEquals("report.txt", ((TextView) row.findViewById(R.id.tv_filename_file_attached)).getText().toString());
        row.performClick();
        DownloadAttachmentActivity download = (DownloadAttachmentActivity) start(detail, DownloadAttachmentActivity.class);
        // The download screen opens the file with a view intent once the bytes are saved.
        TestSupport.waitUntil(() -> shadowOf(download).peekNextStartedActivity() != null);
        Intent open = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file must land in the download directory under its own name with the bytes the
        // server sent.
        File downloaded = new File(unnamed.FileUtil.getDownloadDir(), "report.txt");
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));

        TestSupport.click(download.findViewById(R.id.btn_save_attachment_to));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(download).getNextStartedActivityForResult();
        SaveToDeviceActivity browser = Robolectric.buildActivity(SaveToDeviceActivity.class, pick.intent).setup().get();
        RecyclerView folders = browser.findViewById(R.id.rvFiles);
        TestSupport.waitUntil(() -> folders.getChildCount() > 0);
        // Picks the first folder the browser lists, whatever it is; the chosen path is read back
        // from its result.
        TestSupport.click(folders.getChildAt(0).findViewById(R.id.cvContainer));
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.menuDone));
        Intent chosen = shadowOf(browser).getResultIntent();
        String folder = chosen.getStringExtra("path_folder_save");
        // Handing the browser's result to the download screen makes it copy the file into that
        // folder.
        shadowOf(download).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        assertArrayEquals(content, Files.readAllBytes(new File(folder, "report.txt").toPath()));
    }

    @Test
    public void forwardCarriesTheOriginalsAttachmentToTheServer() throws Exception {
        server.deliverWithAttachment("Ann <ann@example.org>", "Report", "report.txt", "numbers".getBytes(), 2_000_000L);
        MailDetailActivity detail = openFirstMail();
        RecyclerView attachments = detail.findViewById(R.id.rv_attachments);
        TestSupport.waitUntil(() -> attachments.getChildCount() > 0);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuForward));
        TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        com.albetia.mailhub.ui.compose.ForwardActivity forward = (com.albetia.mailhub.ui.compose.ForwardActivity) start(detail, com.albetia.mailhub.ui.compose.ForwardActivity.class);
        TestSupport.waitUntil(() -> ((EditText) forward.findViewById(R.id.edt_subject)).length() > 0);
        assertEquals("Fwd: Report", ((EditText) forward.findViewById(R.id.edt_subject)).getText().toString());
        android.widget.AutoCompleteTextView to = forward.findViewById(R.id.input_mails_TO).findViewById(R.id.edt_input_mail);
        to.setText("bob@example.org");
        to.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        // Permission is granted before sending, as in the compose test, where it also comes before
        // an attachment is sent.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.click(forward.findViewById(R.id.btnOkayCompose));
        TestSupport.waitUntil(() -> server.greenMail.getReceivedMessages().length == 1);
        jakarta.mail.Multipart parts = (jakarta.mail.Multipart) server.greenMail.getReceivedMessages()[0].getContent();
        // The forwarded mail must carry the original attachment as its last body part.
        assertEquals("report.txt", parts.getBodyPart(parts.getCount() - 1).getFileName());
        TestSupport.waitUntil(forward::isFinishing);
        // Forwarding must leave the original in place, both on the server and in the local store.
        assertEquals("the original stays", 1, server.messages("INBOX").length);
        assertEquals(1, TestSupport.storedMails("INBOX").size());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void swipingShowsTheNextMailAndTheContactPageListsTheSendersMails() throws Exception {
        // The mail with the larger value is the one the detail screen shows first, as the waits
        // below check.
        server.deliver("Ann <ann@example.org>", "Newer", "Second", 3_000_000L);
        server.deliver("Bob <bob@example.org>", "Older", "First", 2_000_000L);
        MailDetailActivity detail = openFirstMail();
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.detail_pager);
        TestSupport.waitUntil(() -> subjectShown(pager).equals("Newer"));
        // Switches page without animation so the scroll position is final at once.
        pager.setCurrentItem(1, false);
        TestSupport.waitUntil(() -> subjectShown(pager).equals("Older"));
        // Each mail shown is marked read on the server; the search below starts once that is done.
        TestSupport.waitUntil(() -> server.holds("INBOX", "Newer", Flags.Flag.SEEN) && server.holds("INBOX", "Older", Flags.Flag.SEEN));

        pager.setCurrentItem(0, false);
        TestSupport.waitUntil(() -> subjectShown(pager).equals("Newer"));
        android.view.View page = pager.getChildAt(0);
        // The pager may keep several pages as children in any order, so the page holding "Newer"
        // is found by its subject rather than its index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((EditText) pager.getChildAt(i).findViewById(R.id.edt_detail_subject)).getText().toString().equals("Newer")) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(R.id.detail_sender).findViewById(R.id.tv_name).performClick();
        DetailContactActivity contact = (DetailContactActivity) start(detail, DetailContactActivity.class);
        // Searching from Ann's contact page must find only her mail, not Bob's.
        TestSupport.click(contact.findViewById(R.id.btn_search_mail_of_this_contact));
        com.albetia.mailhub.ui.detail.contact.search.SearchMailOfAccountActivity mails =
                (com.albetia.mailhub.ui.detail.contact.search.SearchMailOfAccountActivity) start(contact, com.albetia.mailhub.ui.detail.contact.search.SearchMailOfAccountActivity.class);
        RecyclerView found = mails.findViewById(R.id.inner_recycler_view);
        TestSupport.waitUntil(() -> {
            java.util.List<com.albetia.mailhub.data.entity.Email> shown = ((com.albetia.mailhub.ui.main.adapter.MailAdapter) found.getAdapter()).getEmails();
            return shown.size() == 1 && "Newer".equals(shown.get(0).subject);
        });
    }

    /**
     * The subject of the page the pager shows.
     */
    private static String subjectShown(android.support.v4.view.ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is the one on screen when its left edge sits at the pager's scroll offset;
            // for example, with pages 411 wide, item 1 has scrollX 411 and its page's left 411,
            // giving 0.
            if (page.getLeft() - pager.getScrollX() == 0) {
                return ((EditText) page.findViewById(R.id.edt_detail_subject)).getText().toString();
            }
        }
        // When no page lines up yet, the empty text keeps the callers' waits polling.
        return "";
    }

    @Test
    public void replyAllAddressesTheSenderAndCopiesTheOtherRecipients() throws Exception {
        // MailServer.ME is the To address and Ann the sender; dave as a second To and carol as CC
        // are added before saving.
        jakarta.mail.internet.MimeMessage message = com.icegreen.greenmail.util.GreenMailUtil.createTextEmail(MailServer.ME,
                "Ann <ann@example.org>", "Plans", "Shall we?", com.icegreen.greenmail.util.ServerSetupTest.SMTPS);
        message.addRecipients(jakarta.mail.Message.RecipientType.TO, "dave@example.org");
        message.addRecipients(jakarta.mail.Message.RecipientType.CC, "carol@example.org");
        message.saveChanges();
        // Delivers straight to the user's mailbox, so the message arrives with these headers as
        // set.
        server.user.deliver(message);
        MailDetailActivity detail = openFirstMail();
        TestSupport.waitUntil(() -> ((EditText) detail.findViewById(R.id.edt_detail_subject)).length() > 0);
        TestSupport.click(detail.findViewById(R.id.tv_more_info));
        // The To line's parent holds the line label as its first child.
        android.view.ViewGroup details = (android.view.ViewGroup) detail.findViewById(R.id.to_letter_view).getParent();
        assertEquals("the To line keeps its label", detail.getString(R.string.to), ((TextView) details.getChildAt(0)).getText().toString());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuReplyAll));
        TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ReplyActivity reply = (ReplyActivity) start(detail, ReplyActivity.class);
        TestSupport.waitUntil(() -> ((EditText) reply.findViewById(R.id.edt_subject)).length() > 0);
        // Reply-all must address only the sender and copy the other recipients in header order,
        // leaving out MailServer.ME.
        assertEquals(java.util.Collections.singletonList("ann@example.org"), chips(reply, R.id.input_mails_TO));
        assertEquals(java.util.Arrays.asList("dave@example.org", "carol@example.org"), chips(reply, R.id.input_mails_CC));
    }

    /**
     * Reads each chip's Contact tag in field order, so the lists compared above depend on chip
     * order.
     */
    private static java.util.List<String> chips(Activity screen, int field) {
        android.view.ViewGroup chips = screen.findViewById(field).findViewById(R.id.ll_mail_chips);
        java.util.List<String> emails = new java.util.ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            emails.add(((com.albetia.mailhub.data.entity.Contact) chips.getChildAt(i).getTag()).email);
        }
        return emails;
    }
}
