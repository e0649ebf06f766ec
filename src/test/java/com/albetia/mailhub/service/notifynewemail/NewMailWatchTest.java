/*
 * Runs the background new-mail check against a local mail server and checks which notifications it
 * posts. Each test starts from reset singletons, a signed-in server and notifications switched on,
 * then delivers mails, calls runWatcher and reads the posted notifications through the Robolectric
 * shadow of the NotificationManager. runWatcher clears a saved flag before each run and waits for
 * it to become true again, so every assertion depends on the service writing that flag once its
 * new mails are saved. tearDown stops the server after each test.
 */
package com.albetia.mailhub.service.notifynewemail;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.ui.detail.MailDetailActivity;
import com.albetia.mailhub.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.Calendar;
import java.util.List;

import io.paperdb.Paper;
import unnamed.AppConfig;
import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewMailWatchTest {
    /**
     * Local mail server, started fresh in each setUp and stopped in tearDown.
     */
    private MailServer server;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        server = new MailServer().start();
        server.signIn(MailServer.PASSWORD);
        // Notifications are on for every test; the quiet-hours test turns them off itself.
        AppConfig.getInstance().setNotificationEnabled(true);
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One run of the background check, with no screen showing; returns once its new mails are saved.
     */
    private void runWatcher() {
        // Without this delete, a true left by an earlier run would end the wait below at once,
        // before this run's mails are saved.
        Paper.book().delete("KEY_NEW_EMAIL_RECEIVED");
        NewMailWatcherIntentService service = Robolectric.buildService(NewMailWatcherIntentService.class).create().get();
        // The service is created and its work method called directly with an empty Intent, so no
        // job scheduling is involved.
        service.onHandleWork(new Intent());
        TestSupport.waitUntil(() -> Paper.book().read("KEY_NEW_EMAIL_RECEIVED", false));
    }

    private List<Notification> shown() {
        // Lists what the shadow manager holds now, so a cancelAll between runs leaves only the
        // later run's notifications here.
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void oneNewMailIsNotifiedOnceAndOpensItsDetail() throws Exception {
        // The delivered message is kept so its Message-ID can be looked up after the notification
        // is checked.
        jakarta.mail.internet.MimeMessage delivered = server.deliver("Ann <ann@example.org>", "Lunch", "At noon", System.currentTimeMillis());
        runWatcher();
        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        assertEquals("Ann", String.valueOf(notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));
        assertEquals("Lunch", String.valueOf(notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));
        // The saved intent is the one the notification's PendingIntent would start when tapped.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MailDetailActivity.class.getName(), opens.getComponent().getClassName());
        String lunch = delivered.getMessageID();
        // Waits for the body fetch first, so the SEEN check below also covers reading the body.
        TestSupport.waitUntil(() -> unnamed.JavaMailApi.getInstance().isBodyFetched(lunch));
        assertEquals("the notified mail stays unread on the server", false, server.messages("INBOX")[0].isSet(jakarta.mail.Flags.Flag.SEEN));

        server.deliver("Bob <bob@example.org>", "Later", "Another", System.currentTimeMillis());
        // Clears the first notification so the count after the second run holds only what that run
        // posts.
        notifications.cancelAll();
        // An open IMAP folder asks the server for news only when it has been quiet for a second.
        Thread.sleep(1100);
        // The second run must notify Bob's mail alone, not Ann's again.
        runWatcher();
        assertEquals("only the mail not yet notified", 1, shown().size());
    }

    @Test
    public void severalNewMailsGiveOneInboxNotificationOpeningTheMainScreen() throws Exception {
        server.deliver("Ann <ann@example.org>", "One", "1", System.currentTimeMillis());
        server.deliver("Bob <bob@example.org>", "Two", "2", System.currentTimeMillis());
        runWatcher();
        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        // With two new mails a single summary notification counts them instead of naming a sender.
        assertEquals("2 new e-mails", String.valueOf(notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void notificationsOffOrQuietHoursNowShowNothing() throws Exception {
        AppConfig.getInstance().setNotificationEnabled(false);
        server.deliver("Ann <ann@example.org>", "One", "1", System.currentTimeMillis());
        runWatcher();
        assertEquals(0, shown().size());

        AppConfig.getInstance().setNotificationEnabled(true);
        AppConfig.getInstance().setDisturbEnabled(true);
        Calendar now = Calendar.getInstance();
        // Minute of the day, e.g. 00:30 gives 30; the start becomes (30 + 1440 - 60) % 1440 = 1410
        // (23:30) and the end (30 + 60) % 1440 = 90 (01:30), a window around now that here crosses
        // midnight. Adding 1440 keeps the start non-negative before the modulo.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        AppUtils.setQuietHoursStart((minute + 1440 - 60) % 1440);
        AppUtils.setQuietHoursEnd((minute + 60) % 1440);
        // A fresh mail, so this run has something new that quiet hours must hold back.
        server.deliver("Bob <bob@example.org>", "Two", "2", System.currentTimeMillis());
        runWatcher();
        assertEquals(0, shown().size());
    }

    @Test
    public void aSnoozedMailWhoseTimeHasComeIsBackInTheInboxAndNotified() throws Exception {
        // A local mail in the "snoozed" folder whose snooze time is one second ago, so it is
        // already due.
        com.albetia.mailhub.data.entity.Email snoozed = new com.albetia.mailhub.data.entity.Email("<snoozed-1@example.org>");
        snoozed.folderName = "snoozed";
        snoozed.type = 1;
        snoozed.accountEmail = MailServer.ME;
        snoozed.fromAddress = "ann@example.org";
        snoozed.fromName = "Ann";
        snoozed.subject = "Later";
        snoozed.snoozedTime = System.currentTimeMillis() - 1000;
        TestSupport.offMainThread(() -> com.albetia.mailhub.data.local.EmailRepository.getInstance().database.getEmailDao()
                .insertEmails(java.util.Collections.singletonList(snoozed)));
        // The map of email id to snooze time that the service reads; the assertion at the end
        // expects it to be emptied once the mail is handled.
        java.util.HashMap<String, Long> due = new java.util.HashMap<>();
        due.put(snoozed.emailId, snoozed.snoozedTime);
        Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", due);

        runWatcher();
        assertEquals(1, shown().size());
        assertEquals("Later", String.valueOf(shown().get(0).extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));
        assertEquals(0, Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new java.util.HashMap<>()).size());
    }
}
