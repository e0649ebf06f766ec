/*
 * Keeps the bookkeeping behind new-mail notifications in Paper storage: which email ids were
 * already reported, which notification id belongs to an email, and which snoozed emails are due.
 * The watcher service calls getListNewEmails to compare server mail with the local cache, and
 * calls pickSnoozedEmailsToNotify to bring due snoozed emails back. The notification builder calls
 * the informed-id and notification-id helpers. Each storage helper reads the whole stored value,
 * changes it in memory and writes it back under the same key.
 */
package com.albetia.mailhub.service.notifynewemail;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.EmailRepository;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.AppLog2;
import unnamed.ListUtils;
import io.reactivex.functions.Consumer;

public class NewMailUtils {

    /**
     * Returns the unread emails whose emailId is absent from the cache, in server order, found by
     * a nested scan. Example: unread ids A, B, C with cached B give A and C. An empty unread list
     * gives an empty result, and an empty cache makes every unread email new.
     */
    public static List<Email> getListNewEmails(List<Email> unreadEmails, List<Email> listCachedEmail) {
        List<Email> listEmailsShownUI = new ArrayList<>();
        if (unreadEmails.isEmpty()) {
            return listEmailsShownUI;
        }

        // if the local cache is empty, the list from the server will be treated as new emails
        if (listCachedEmail.isEmpty()) {
            listEmailsShownUI.addAll(unreadEmails);
            return listEmailsShownUI;
        }

        for (Email updatedEmail : unreadEmails) {
            boolean isShownBefore = false;
            for (Email oldEmail : listCachedEmail) {
                if (oldEmail.emailId.equals(updatedEmail.emailId)) {
                    isShownBefore = true;
                    break;
                }
            }
            if (!isShownBefore) {
                // update that mail to UI
                listEmailsShownUI.add(updatedEmail);
            }

        }
        AppLog2.logInfo("NewMailUtils getListNewEmails", listEmailsShownUI.size());

        return listEmailsShownUI;
    }

    //get the first email that does not inform to user
    public static Email getFirstUninformedEmail(List<Email> newEmails) {
        // An empty set is the default when nothing has been stored yet, so on the first run the
        // first email in the list is returned.
        HashSet<String> informedMailIds = Paper.book().read("KEY_INFORMED_EMAIL_IDS", new HashSet<>());
        for (int i = 0; i < newEmails.size(); i++) {
            Email email = newEmails.get(i);
            boolean isContained = false;
            for (String id : informedMailIds) {
                // Stored empty ids are skipped, so an email with an empty id never counts as
                // informed.
                if (!TextUtils.isEmpty(id) && id.equals(email.emailId)) {
                    isContained = true;
                    break;
                }
            }
            if (!isContained) {
                return email;
            }
        }

        return null;
    }

    //saved  informed mails
    public static void saveInformedEmails(List<Email> newEmails) {
        // The stored set is replaced by this batch's ids rather than merged with it, so on the
        // next run only the latest batch counts as informed.
        HashSet<String> informedMailIds = new HashSet<>();
        for (Email email : newEmails) {
            informedMailIds.add(email.emailId);
        }
        Paper.book().write("KEY_INFORMED_EMAIL_IDS", informedMailIds);
    }

    public static void saveNotificationId(String id, int notificationId) {
        // The whole map is read, changed and written back. An id already present has its
        // notification id overwritten.
        HashMap<String, Integer> pushIdListMap = getPushIdMap();
        pushIdListMap.put(id, notificationId);
        Paper.book().write("key_list_push_id", pushIdListMap);
    }

    private static HashMap<String, Integer> getPushIdMap() {
        return Paper.book().read("key_list_push_id", new HashMap<String, Integer>());
    }

    private static Integer getPushId(String id) {
        // Returns null when no notification was recorded for the id.
        return Paper.book().read("key_list_push_id", new HashMap<String, Integer>()).get(id);
    }

    private static void removePushId(String id) {
        HashMap<String, Integer> pushIdListMap = getPushIdMap();
        pushIdListMap.remove(id);
        Paper.book().write("key_list_push_id", pushIdListMap);
    }

    /**
     * Does nothing for an id with no recorded notification. Otherwise it cancels the notification
     * and drops the mapping, so a second call is a no-op.
     */
    public static void cancelNotification(Context context, String id) {
        Integer notificationId = getPushId(id);
        if (notificationId != null) {
            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationMgr != null) {
                notificationMgr.cancel(notificationId);
            }
            removePushId(id);
        }
    }

    /**
     * When no snoozed email is due, the callback gets an empty list at once. Otherwise it gets the
     * due emails after two chained repository callbacks.
     */
    public static void pickSnoozedEmailsToNotify(Account account, Consumer<List<Email>> callback) {

        HashMap<String, Long> mapSnoozedEmailIds = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<>());

        AppLog2.logDebug("NewMailUtils", "pickSnoozedEmailsToNofify mapSnoozedEmailIds size : ", mapSnoozedEmailIds.size());

        List<String> mailIds4Unsnooze = new ArrayList();
        for (HashMap.Entry<String, Long> entry : mapSnoozedEmailIds.entrySet()) {
            Long snoozedTime = entry.getValue();

            //now > snoozed time
            if (snoozedTime <= System.currentTimeMillis()) {
                mailIds4Unsnooze.add(entry.getKey());
            }
        }

        //remove the unsnoozed ids from map
        if (mailIds4Unsnooze.size() > 0) {
            // Ids are removed after the loop because removing from the map while iterating its
            // entry set would throw ConcurrentModificationException. The trimmed map is written
            // back only in markSnoozedEmails, so when nothing is due the stored map is left
            // unchanged.
            for (String id : mailIds4Unsnooze) {
                mapSnoozedEmailIds.remove(id);
            }
        }

        if (!ListUtils.isEmpty(mailIds4Unsnooze)) {
            EmailRepository.getInstance().getEmailsByIds(mailIds4Unsnooze, "snoozed", (listSnoozedEmails) -> {
                loadSnoozedEmails(account, mapSnoozedEmailIds, callback, listSnoozedEmails);
            });
        } else {
            try {
                // Consumer.accept is declared to throw Exception, so the empty-result call has to
                // be wrapped.
                callback.accept(new ArrayList<>());
            } catch (Exception e) {
                Log.e("error", "pickSnoozedEmailsToNofify: error");
                e.printStackTrace();
            }
        }
    }

    private static void loadSnoozedEmails(Account account, HashMap<String, Long> mapSnoozedEmailIds, Consumer<List<Email>> callback, List listSnoozedEmails) {
        // Deletes the due emails from the repository, then hands the same list on to be re-marked.
        EmailRepository.getInstance().deleteEmailsAndReturn(listSnoozedEmails, (listRemovedMailWithNewFolder) -> {
            markSnoozedEmails(listSnoozedEmails, account, mapSnoozedEmailIds, callback, listRemovedMailWithNewFolder);
        });
    }

    private static void markSnoozedEmails(List listSnoozedEmails, Account account, HashMap<String, Long> mapSnoozedEmailIds, Consumer<List<Email>> consumer, List listRemovedMailWithNewFolder) throws Exception {
        //update folder, snippet, remove snooze value
        for (Email email : (List<Email>) listSnoozedEmails) {
            // Moving each email to the inbox and clearing its snippet makes it look like fresh
            // mail. The watcher saves it again and, finding the snippet empty, fetches its body.
            email.folderName = account.getFolderNameInbox();
            email.snippet = "";
            email.snoozedTime = 0L;
        }

        Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", mapSnoozedEmailIds);
        AppLog2.logDebug("NewMailUtils", "pickSnoozedEmailsToNofify result: ", listSnoozedEmails.size());
        consumer.accept(listSnoozedEmails);
    }
}
