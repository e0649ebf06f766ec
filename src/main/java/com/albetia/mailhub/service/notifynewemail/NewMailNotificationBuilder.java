/*
 * Turns a batch of newly found emails into one system notification and records which emails it
 * covered. showNotificationForNewEmails drives the flow: it asks NewMailUtils whether any email is
 * not yet reported, builds the notification with initNotification and buildIntent, and stores the
 * reported ids and the notification id. It then posts the notification through showNotification,
 * which also updates the badge and, on Android O and later, creates the channel. The sound setting
 * in AppConfig is read separately when building and when posting, and both places must pick the
 * same channel id.
 */
package com.albetia.mailhub.service.notifynewemail;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.detail.MailDetailActivity;
import com.albetia.mailhub.ui.main.MainActivity;

import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.BadgeUtils;

public class NewMailNotificationBuilder {

    /**
     * Returns early when every email in the list is already recorded as informed, which also
     * covers an empty list. The notification id is the current time in milliseconds cast to int,
     * keeping only the low 32 bits, so successive calls normally get different ids and post
     * separate notifications. Only the first uninformed email's id is mapped to that notification
     * id, so cancelling by that id later removes the whole grouped notification.
     */
    public static void showNotificationForNewEmails(Context context, List<Email> newReceivedEmails, Account account) {
        //get first uninformed emails
        Email notInformedEmail = NewMailUtils.getFirstUninformedEmail(newReceivedEmails);
        if (notInformedEmail == null) {
            AppLog2.logDebug("NewMailNotificationBuilder showNotificationForNewEmails : all email are informed");
            return;
        }

        //get notificationId
        int notificationId = (int) System.currentTimeMillis();
        //build notification
        Notification newNotification = initNotification(newReceivedEmails, context, R.drawable.noti_large_icon, notificationId, account);

        //save informed emails
        NewMailUtils.saveInformedEmails(newReceivedEmails);
        //save notificationId with email id
        NewMailUtils.saveNotificationId(notInformedEmail.emailId, notificationId);
        //show notification
        showNotification(context, notificationId, newNotification, newReceivedEmails.size());
    }

    private static void showNotification(Context context, int notificationId, Notification newNotification, int newEmailSize) {
        if (!AppUtils.isQuietHoursActive()) {
            AppLog2.logDebug("NewMailNotificationBuilder showNotification disabled");
            return;
        }

        // The badge is given the size of this batch alone, including any emails that were already
        // informed.
        BadgeUtils.updateBadge(context, newEmailSize);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O onward. The ids created here must match the
        // CHANNEL_ID chosen in initNotification, so that the posted notification lands on a
        // channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppConfig.getInstance().isSoundEnabled()) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("channel_sound_on", "Sound on", importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
            } else {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel("channel_sound_off", "Sound off", importance);
                // On the quiet channel, sound, lights and vibration are switched off at channel
                // level, because from O onward the channel settings govern these rather than the
                // builder defaults.
                notificationChannel.setSound(null, null);
                // Configure the notification channel.
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        mNotificationManager.notify(notificationId, newNotification);
    }

    /**
     * The single-email and multi-email cases differ in title, text, style and tap target (see
     * buildIntent). The account address is set as subtext in both cases.
     */
    public static Notification initNotification(List<Email> newEmails, Context context, int iconRaw, int notificationId, Account account) {
        String CHANNEL_ID = AppConfig.getInstance().isSoundEnabled() ? "channel_sound_on" : "channel_sound_off";
        AppLog2.logDebug("NewMailNotificationBuilder initNotification", notificationId);

        // Every notification uses request code 0. PendingIntents are matched on the intent's
        // component and action, not its extras, so all multi-email intents resolve to one
        // PendingIntent whose extras FLAG_UPDATE_CURRENT replaces. Each single-email intent stays
        // separate because of its action.
        Intent notIntent = buildIntent(newEmails, context);

        //PendingIntent.FLAG_UPDATE_CURRENT
        //Retain this PendingIntent but replace its extra data with the extra data of this new Intent
        PendingIntent contIntent = PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setContentIntent(contIntent).setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_notification_small).setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRaw));
        // On pre-O devices, which have no channels, these defaults decide the alerting. With sound
        // off, only the default vibration is kept.
        if (AppConfig.getInstance().isSoundEnabled()) {
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        Notification mNotify;
        mBuilder.setSubText(account.getAccountEmail());
        // Example: 3 emails give the title "3 " followed by the noti_new_emails string, and three
        // inbox lines.
        if (newEmails.size() > 1) {
            mBuilder.setContentText(account.getAccountEmail());
            mBuilder.setContentTitle(newEmails.size() + " " + context.getString(R.string.noti_new_emails));

            // Expanded layout listing the new emails
            NotificationCompat.InboxStyle inboxStyle =
                    new NotificationCompat.InboxStyle();

            // At most five emails get their own line. With 8 emails, the first five are listed,
            // and a sixth line in bold reads the "and" string, then 3, then the noti_other_emails
            // string.
            if (newEmails.size() > 5) {
                int remain = newEmails.size() - 5;
                for (int i = 0; i < 5; i++) {
                    Email oldEmail = newEmails.get(i);
                    SpannableString spannableString = new SpannableString(oldEmail.fromName + " " + oldEmail.subject);
                    // Only the sender name, from index 0 to its length, is bold; the space and the
                    // subject after it stay plain.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, oldEmail.fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inboxStyle.addLine(spannableString);
                }
                String crop = context.getString(R.string.and) + " " + remain + " " + context.getString(R.string.noti_other_emails);
                SpannableString spannableString = new SpannableString(crop);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, crop.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inboxStyle.addLine(spannableString);
            } else {
                for (final Email email : newEmails) {
                    SpannableString spannableString = new SpannableString(email.fromName + " " + email.subject);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, email.fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inboxStyle.addLine(spannableString);
                }
            }
            mBuilder.setStyle(inboxStyle);

            mNotify = mBuilder.build();
        } else {
            // On the path through showNotificationForNewEmails the list is non-empty here, because
            // an uninformed email was found in it, so get(0) has an element.
            Email email = newEmails.get(0);

            // BigTextStyle lets a long subject expand over several lines when the notification is
            // opened out.
            mNotify = mBuilder.setContentTitle(email.fromName).setContentText(email.subject).setStyle(new NotificationCompat.BigTextStyle().bigText(email.subject)).build();
        }
        return mNotify;
    }

    /**
     * A batch opens the main screen. A single email opens its detail screen directly, with the
     * extras that screen reads.
     */
    private static Intent buildIntent(List<Email> newEmails, Context context) {
        Intent notficationIntent;
        if (newEmails.size() > 1) {
            notficationIntent = new Intent(context, MainActivity.class);
        } else {
            notficationIntent = new Intent(context, MailDetailActivity.class);
            // The detail screen receives the ids returned by AppUtils.firstEmailIds with a limit
            // of 20, the email's id and folder, and a flag saying it was started from a
            // notification.
            notficationIntent.putExtra("LIST_MAILS_ID", AppUtils.firstEmailIds(newEmails, 20));
            notficationIntent.putExtra("PASS_EMAIL_ID_IN_REALM", newEmails.get(0).emailId);
            notficationIntent.putExtra("pass_email_folder_name", newEmails.get(0).folderName);
            notficationIntent.putExtra("EXTRA_START_FROM_NOTIFICATION", true);
            notficationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Setting the email id as the action makes each single-email intent distinct for
            // PendingIntent matching, so an older notification still opens its own email.
            notficationIntent.setAction(newEmails.get(0).emailId);
        }
        return notficationIntent;
    }
}
