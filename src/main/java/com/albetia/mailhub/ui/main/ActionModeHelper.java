/*
 * Syncs and searches mail through JavaMailApi and keeps the local store in step through
 * EmailRepository. A fetched batch goes through saveSenderContacts, which records sender names.
 * Next, fillContactNames fills missing names from stored contacts, saveEmails loads the stored
 * copies of the folder, mergeBodies keeps stored bodies and snippets, and saveEmailsToDb writes
 * the batch on an io thread. Each step runs inside the callback of the previous repository call,
 * so the order holds even though the calls are asynchronous. All methods are static and rely on
 * the current account held by AccountManager.
 */
package com.albetia.mailhub.ui.main;

import android.text.TextUtils;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.FilterType;
import unnamed.JavaMailApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

public class ActionModeHelper {

    public ActionModeHelper() {}

    /**
     * Cancels pending JavaMailApi work and then refetches the folder from index 0 up to count.
     * Separately it reloads the folder list. The returned account becomes current only when none
     * is set, when the current one has an empty address, or when the addresses match, so a
     * different account is never replaced here.
     */
    public static void syncEmails(String folderName, int size, Account account, Callback<List<Email>> callback) {
        AppLog2.log("MainModel syncEmails");
        AppLog2.logValues("Velmora", "syncEmails");

        // Last index to load: whole pages of 15 emails, at most 4 pages
        int count = 15 * (Math.min((size / 15 + 1), 4)) -1;
        // With size 20, 20/15 is 1, so two pages give count 29. Size 0 gives 14, and any size from
        // 45 up is capped at four pages, count 59. The fetch starts only from the
        // cancelAllProcessed callback, after pending work is cancelled.
        JavaMailApi.getInstance().cancelAllProcessed(needReload -> fetchEmailRange( folderName,0, count, account, callback, needReload), false);

        Callback<Account> callbackAccount = new Callback<Account>() {
            @Override
            public void onSuccess(Account result) {
                AppLog2.log("syncEmails : " + result.getAccountEmail());
                if (AccountManager.getCurrentAccount() == null) {
                    AccountManager.setCurrentAccount(result);
                }else if (TextUtils.isEmpty(AccountManager.getCurrentAccount().getAccountEmail())){
                    AccountManager.setCurrentAccount(result);
                }else if (AccountManager.getCurrentAccount().getAccountEmail().equals(result.getAccountEmail())) {
                    AccountManager.setCurrentAccount(result);
                }

            }
        };
        JavaMailApi.getInstance().getFolderList(callbackAccount);
    }

    /**
     * Fetches the range start to end of the folder, where end is computed by callers as start plus
     * page length minus one; false is the same flag that loadMoreEmails passes.
     */
    private static void fetchEmailRange(String folderName, int start, int end, Account account, Callback callback, Boolean needReload) {
        JavaMailApi.getInstance().fetchEmailsFromFolder(folderName, start, end, account, false, callback);
    }

    /**
     * Fetches the next page of 15 starting at countIndex, so countIndex 30 asks for indexes 30 to
     * 44.
     */
    public static void loadMoreEmails( String folderName, int countIndex, Account account, Callback<List<Email>> callback ) {
        int pageSize = 15;
        int start = countIndex;
        int end = start + pageSize - 1;

        JavaMailApi.getInstance().fetchEmailsFromFolder(folderName, start, end, account, false, callback);

    }

    /**
     * Null input stops the whole save chain. Senders for which isDifferentIgnoreCase returns true
     * are saved as contacts, and the same map is passed on so that fillContactNames can add stored
     * names to it.
     */
    public static void saveSenderContacts( String folderName, List<Email> emailResponses, boolean needReloadBody ) {
        if (emailResponses == null) {
            return;
        }
        HashMap<String, String> senders = new HashMap<>();
        for (Email emailResponse : emailResponses) {
            if (AppUtils.isDifferentIgnoreCase(emailResponse.fromAddress, emailResponse.fromName)){
                senders.put(emailResponse.fromAddress, emailResponse.fromName);
            }
        }

        EmailRepository.getInstance().saveContacts(senders);
        EmailRepository.getInstance().getContacts(contacts -> fillContactNames( senders, emailResponses, folderName, needReloadBody, contacts));

    }

    /**
     * Stored contacts are added only for addresses not already in the map, so names from the
     * current batch win. Emails whose address and name fail the isDifferentIgnoreCase check take
     * their fromName from the map, or the value getOrEmpty returns when the address is unknown.
     */
    private static void fillContactNames( HashMap<String, String> senders, List<Email> emailResponses, String folderName, boolean needReloadBodies, List contacts ){
        for (int i = 0; i < contacts.size(); i++) {
            if (!senders.containsKey(((Contact)contacts.get(i)).email)) {
                senders.put(((Contact)contacts.get(i)).email, ((Contact)contacts.get(i)).name);
            }
        }
        for (Email emailResponse : emailResponses) {
            if (!AppUtils.isDifferentIgnoreCase(emailResponse.fromAddress, emailResponse.fromName)){
                emailResponse.fromName = AppUtils.getOrEmpty(senders, emailResponse.fromAddress);
            }
        }

        saveEmails(folderName, emailResponses, needReloadBodies);
    }

    /**
     * Loads the stored emails of the folder for the current account and hands them to mergeBodies.
     */
    private static void saveEmails( String folderName, List<Email> emailResponses, boolean needReloadBodies ) {
        EmailRepository.getInstance().getEmailsByFolder(folderName, AccountManager.getCurrentAccountEmail(), localEmails -> mergeBodies( emailResponses, needReloadBodies, folderName, localEmails));
    }

    private static void mergeBodies( List<Email> emailResponses, boolean needReloadBody, String folderName, List localEmails) {
        // Take body and snippet from the stored copy when the fetched email lacks them
        for (Email email : emailResponses){
            // Body and snippet are both copied from the first stored email whose id matches
            // ignoring case, even when only one of them was missing. A stored type of 1 is kept;
            // other stored types leave the fetched type alone.
            if (TextUtils.isEmpty(email.body) || TextUtils.isEmpty(email.snippet)) {
                int i = 0;
                while (i < localEmails.size()) {
                    if (((Email)localEmails.get(i)).emailId.equalsIgnoreCase(email.emailId)) {
                        email.body = ((Email)localEmails.get(i)).body;
                        email.snippet = ((Email)localEmails.get(i)).snippet;
                        if (((Email)localEmails.get(i)).type == 1) {
                            email.type = 1;
                        }
                        break;
                    }
                    i++;
                }
            }
        }

        // Without a body reload the batch is only inserted. With a reload, the account comes from
        // the first email, falling back to the current account for an empty batch.
        if (!needReloadBody) {
            saveEmailsToDb(emailResponses);
        } else {
            String accountName;
            if (!emailResponses.isEmpty()) {
                accountName = emailResponses.get(0).accountEmail;
            } else {
                accountName = AccountManager.getCurrentAccountEmail();
            }
            // If the batch belongs to a folder other than the one requested, nothing is deleted.
            // Otherwise the folder's stored emails for that account are deleted first, and the
            // batch is inserted in the delete callback whatever its success flag, so an empty
            // batch leaves the folder empty.
            if (emailResponses.size() > 0 && !folderName.equals(emailResponses.get(0).folderName)){
                saveEmailsToDb(emailResponses);
            }else {
                EmailRepository.getInstance().deleteAllEmailsInFolder(folderName, accountName, success -> saveEmailList(emailResponses, success));
            }

        }
    }

    private static void saveEmailList( List<Email> emailResponses, Boolean success) {
        saveEmailsToDb(emailResponses);
    }

    /**
     * Null is ignored. The insert runs on an io thread and its result is only logged on the main
     * thread, so nothing is reported back to the caller of saveSenderContacts.
     */
    private static void saveEmailsToDb( List<Email> emails) {
        if (emails == null) {
            return;
        }
        Single.create(emitter -> writeEmailsToDb(emails, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mailResponseEntities -> logSaveSuccess((List) mailResponseEntities),
                        error -> logSaveFailure( error));
    }

    /**
     * Emits the row ids returned by insertEmails; an exception thrown by the DAO reaches
     * logSaveFailure through Single.create.
     */
    private static void writeEmailsToDb(List emails, SingleEmitter emitter){
        AppLog2.e("Velmora", "MainViewModel saveEmailsToDB begin size "+emails.size());

        List<Long> list = EmailRepository.getInstance().database.getEmailDao().insertEmails(emails);
        AppLog2.e("Velmora", "MainViewModel saveEmailsToDB success size "+list.size());

        emitter.onSuccess(list);
    }

    private static void logSaveSuccess( List mailResponseEntities){
        AppLog2.log("MainViewModel saveEmailsToDB success");
    }

    private static void logSaveFailure( Throwable error){
        AppLog2.logValues("MainViewModel saveEmailsToDB failed", error.getMessage());
    }

    /**
     * Uses the current account. Only the three listed filter types start a request, and for any
     * other value the callback is never called. Attachments are looked up in the range 0 to 200.
     */
    public static void loadEmailsByFilter(FilterType filterType, String folderName, Callback<List<Email>> callback ) {
       Account account = AccountManager.getCurrentAccount();

        switch (filterType) {
            case UN_READ:
                JavaMailApi.getInstance().filterUnreadEmails(folderName, account, callback);
                break;
            case FLAGGED:
                JavaMailApi.getInstance().filterFlaggedEmails( folderName, account, callback);
                break;
            case WITH_ATTACHMENTS:
                JavaMailApi.getInstance().fetchEmailsWithAttachments(folderName, 0, 200, account, callback);
                break;
        }
    }

    /**
     * Clears JavaMailApi caches only; the local database is untouched.
     */
    public static void refreshEmails() {
        JavaMailApi.getInstance().clearCaches();
    }

    /**
     * selectedType 0 turns on all three flags that follow the query, while 1, 2 and 3 each turn on
     * only the first, second or third of them. Any other value turns all three off.
     */
    public static void searchEmails( String query, int selectedType, boolean unreadOnly, boolean flaggedOnly, String folderName, Callback<List<Email>> callback
    ) {
        Account account = AccountManager.getCurrentAccount();

        boolean allBool = selectedType == 0;
        JavaMailApi.getInstance().searchEmails( folderName, query, (allBool || selectedType == 1), (allBool || selectedType == 2),
                (allBool || selectedType == 3), unreadOnly, flaggedOnly, false, account, callback);


    }

    /**
     * Reads the stored contacts first, then merges the given ones into them on an io thread.
     */
    public static void saveContacts( ArrayList<Contact> contacts ){

        EmailRepository.getInstance().getContacts( storedContacts -> saveContactsToDb(contacts, storedContacts));
    }


    private static void saveContactsToDb ( ArrayList contacts, List storedContacts) {

        Single.create(emitter -> mergeContacts(storedContacts, contacts, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Stored contacts seed the map. An incoming contact for which isDifferentIgnoreCase returns
     * true overwrites the stored name. Otherwise it is added only when its address is new, with an
     * empty name replaced by the address, so a stored entry keeps its name when the incoming
     * contact fails the check.
     */
    private static void mergeContacts(List storedContacts, ArrayList contacts, SingleEmitter emitter){
        HashMap<String, String> mContacts = new HashMap<>();
        for (Contact contact : (List<Contact>)storedContacts) {
            mContacts.put(contact.email, contact.name);
        }
        for (Contact contact : (ArrayList<Contact>)contacts) {
            if (AppUtils.isDifferentIgnoreCase(contact.email, contact.name)) {
                mContacts.put(contact.email, contact.name);
            } else if (!mContacts.containsKey(contact.email)) {
                if (TextUtils.isEmpty(contact.name)){
                    contact.name = contact.email;
                }
                mContacts.put(contact.email, contact.name);
            }
        }

        EmailRepository.getInstance().saveContacts(mContacts);

    }

    /**
     * Deletes every stored email with the account's address on an io thread; no result is
     * reported.
     */
    public static void deleteAccountEmails(Account account) {
        Single.create(emitter -> deleteAccountEmailsFromDb(account, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void deleteAccountEmailsFromDb(Account account, SingleEmitter emitter){

        EmailRepository.getInstance().database.getEmailDao().deleteEmailsByAccount(account.getAccountEmail());
    }

    /**
     * Deletes all stored emails on an io thread without reporting a result.
     */
    public static void clearEmails() {
        Single.create(emitter -> clearEmailsFromDb(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void clearEmailsFromDb(SingleEmitter emitter){
        EmailRepository.getInstance().database.getEmailDao().deleteAllEmails();
    }
}
