/*
 * Applies mail actions such as flag updates, masking and folder moves both on the server through
 * JavaMailApi and in the local email table through EmailRepository. It also filters fetched
 * batches against the account's blacklist and deleted ids. The server call and the local write are
 * started side by side rather than chained, so the local change lands whatever the server outcome.
 * Local writes run on an io thread and report back on the main thread. Other methods manage
 * JavaMailApi's fetched-body cache and attachment downloads.
 */
package com.albetia.mailhub.ui.main;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.BlackContact;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.albetia.mailhub.data.entity.FilterListEmail;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailRepository;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.JavaMailApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ProgressCallback;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

public class DraftSyncManager {

    /**
     * The server update and the local insert are started independently, and failure is handed only
     * to the server call. success hears when the local insert is done.
     */
    public static void saveEmails(List<Email> emails, Callback<List<Email>> success, Callback<List<Email>> failure) {
        JavaMailApi.getInstance().updateEmailFlags(emails, failure);
        // success receives the original list, not the inserted rows, once insertEmails has
        // returned on the io thread.
        Single.create(emitter -> persistEmails(emails, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> success.onSuccess(emails));
    }

    private static void persistEmails(List emails, SingleEmitter emitter){
        EmailRepository.getInstance().database.getEmailDao().insertEmails(emails);
        emitter.onSuccess(true);
    }

    /**
     * The server mask gets failure, and the local update reports through both callbacks. If
     * updateEmail changed at least one row, success gets the email. If it changed none, failure
     * gets the email and the message, so failure may be called from both paths.
     */
    public static void maskEmail(Email email, Callback<Email> success, Callback<Email> failure) {
        JavaMailApi.getInstance().maskEmail(email, failure);
        Single.create(emitter ->  maskEmailInDb(email, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        masked -> notifyMaskSuccess(success, email, (Boolean) masked),
                        error -> notifyMaskFailure(failure, email, error)
                );
    }

    private static void maskEmailInDb(Email e, SingleEmitter emitter) {
        int maskedCount = EmailRepository.getInstance().database.getEmailDao().updateEmail(e);
        if (maskedCount > 0) {
            emitter.onSuccess(true);
        } else {
            emitter.onError(new Throwable("Not found email to mask on DB"));
        }
    }

    private static void notifyMaskSuccess(Callback success, Email email, Boolean masked) {
        success.onSuccess(email);
    }

    private static void notifyMaskFailure(Callback failure, Email email, Throwable error) {
        failure.onError(email, error.getMessage());
    }

    public static void downloadAttachment(Email email, EmailAttachmentFile attachment, ProgressCallback<EmailAttachmentFile> callback){
            JavaMailApi.getInstance().downloadAttachment(email, attachment, callback);
    }

    /**
     * The local folder change starts without waiting for the server move, so the database shows
     * the target folder even if moveEmails later reports failure.
     */
    public static void moveEmailsToFolder(List<Email> emails, String targetFolder, String currentFolder,
                                          Callback<List<Email>> success, Callback<List<Email>> failure) {

        JavaMailApi.getInstance().moveEmails(emails, targetFolder, currentFolder, failure);
        updateFolder(emails, targetFolder, success);
    }

    @SuppressLint("CheckResult")
    public static void updateFolder(List<Email> emails, String targetFolder, Callback<List<Email>> success) {
        Single.create(emitter -> updateFolderInDb(emails, targetFolder, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> notifyFolderUpdated(success, emails, (Boolean) updated),
                        error -> notifyFolderUpdateFailed(success, emails, error));
    }

    /**
     * Each email is copied with the new folder, and one without a body also has its snippet
     * cleared and its fetched body dropped from JavaMailApi's cache. The originals are deleted
     * before the copies are inserted. Success needs insertEmails to return at least one row id, so
     * an empty input list ends in onError.
     */
    private static void updateFolderInDb(List emails, String targetFolder, SingleEmitter emitter){
        ArrayList<Email> emailUpdate = new ArrayList<>();
        for (Email e : (List<Email>)emails) {
            Email email = new Email(e);
            email.folderName = targetFolder;
            if (TextUtils.isEmpty(e.body)) {
                email.snippet = "";

                deleteEmailBody(email);
            }
            emailUpdate.add(email);
        }
        EmailRepository.getInstance().database.getEmailDao().deleteEmails(emails);
        List<Long> result = EmailRepository.getInstance().database.getEmailDao().insertEmails(emailUpdate);
        if (result != null && result.size() > 0) {
            emitter.onSuccess(true);
        } else {
            emitter.onError(new Throwable("Not found email to mask on DB"));
        }
    }

    /**
     * Null callbacks are skipped here and in notifyFolderUpdateFailed.
     */
    private static void notifyFolderUpdated(Callback success, List emails, Boolean updated) {
        if (success != null){
            success.onSuccess(emails);
        }
    }

    private static void notifyFolderUpdateFailed(Callback failure, List emails, Throwable error) {
        if (failure != null){
            failure.onError(emails, error.getMessage());
        }
    }

    /**
     * Drops cached bodies only for emails whose snippet is non-empty.
     */
    public static void deleteEmailBodies(List<Email> emailResponses ) {
        for (Email e: emailResponses){
            if (!TextUtils.isEmpty(e.snippet)) {
                JavaMailApi.getInstance().removeBodyFetched(e.emailId);
            }
        }

    }

    /**
     * Null emails and empty ids are ignored.
     */
    public static void deleteEmailBody(Email email) {
        if (email == null || TextUtils.isEmpty(email.emailId)){
            return;
        }
        JavaMailApi.getInstance().removeBodyFetched(email.emailId);
    }

    /**
     * Ids of emails without a snippet are collected and their cached bodies dropped before
     * fetchBodies is asked to load them for the folder. The list may be empty when every snippet
     * is set.
     */
    public static void fetchEmailSnippets( List<Email> emailResponses, String folderName ) {
        List<String> needReloadBodyIds = new ArrayList<>();
        for (Email e: emailResponses){
            if (TextUtils.isEmpty(e.snippet)) {
                needReloadBodyIds.add(e.emailId );
                deleteEmailBody(e);
            }
        }
        JavaMailApi.getInstance().fetchBodies(needReloadBodyIds, folderName, new Callback() {
            @Override
            public void onSuccess(Object o) {
                handleSnippet((String) o);

            }

            public void handleSnippet( String snippet ){
            }
        });

    }

    public static void clearEmailCache() {
        JavaMailApi.getInstance().clearCaches();
    }

    public static void addBlackContacts(List<BlackContact> blackContactList ) {
        EmailRepository.getInstance().saveBlackContacts(blackContactList);
    }

    /**
     * A null or empty batch is handed straight back to the callback. Otherwise the filter list is
     * loaded for the account of the first email only, so the whole batch is checked against that
     * one account.
     */
    public static void filterSpam( List<Email> emailResponses, Callback<List<Email>> callback ) {
        if (emailResponses != null && !emailResponses.isEmpty()) {
            EmailRepository.getInstance().getFilterList(emailResponses.get(0).accountEmail, list -> applySpamFilter(emailResponses, callback, list));
        } else {
            callback.onSuccess(emailResponses);
        }
    }

    /**
     * Emails whose id is in deletedId are dropped from the result entirely. For example, with ids
     * a, b and c, where deletedId holds b and c is blacklisted, the callback receives only a,
     * while c is moved and saved under the spam folder.
     */
    private static void applySpamFilter(List emailResponses, Callback callback, FilterListEmail filterListEmail) {
        Account account = AccountManager.getCurrentAccount();
        List < String > filteredIds = new ArrayList<>();
        List<Email> filterEmails = new ArrayList<>();
        List<Email> invalidEmails = new ArrayList<>();
        filteredIds.addAll( filterListEmail.deletedId);
        for (Email e: (List < Email >) emailResponses){
            if (filteredIds.size() > 0 && filteredIds.contains(e.emailId)){
                continue;
            }
            // Emails from black-listed senders are moved to the spam folder
            if (AppUtils.isBlacklisted(e, filterListEmail.blackContacts)) {
                JavaMailApi.getInstance().moveEmail(e, account.getFolderNameSpam(), e.folderName, AppUtils.createCallback(Email.class));
                // The local copy takes the spam folder name right away, without waiting for the
                // server move, and is then saved with the other moved emails.
                e.folderName = account.getFolderNameSpam();
                invalidEmails.add(e);
            } else {
                filterEmails.add(e);
            }
        }
        if (invalidEmails.size() > 0){
            EmailRepository.getInstance().saveEmails(invalidEmails);
        }

        if (callback != null){
            AppLog2.e("Velmora", "filteredEmails : " + filterEmails.size());
            callback.onSuccess(filterEmails);
        }

    }

    public static void removeBlackContacts( List<BlackContact> blackContactList) {
        EmailRepository.getInstance().removeBlackContacts(blackContactList);
    }

    /**
     * Only cancels downloads in JavaMailApi.
     */
    public static void cancelPendingRequests() {
        JavaMailApi.getInstance().cancelDownload();
    }

    public static void downloadAttachments(String emailId, String folderName, List < EmailAttachmentFile> attachmentFiles,
                                           ProgressCallback<List< EmailAttachmentFile>> callback){

        JavaMailApi.getInstance().downloadAttachments(emailId, folderName, attachmentFiles, callback);

    }

    /**
     * Requests bodies for emails whose body is null or empty, with no callback. An empty id list
     * is still passed on.
     */
    public static void fetchEmailBodies( List<Email> emailList, String folderName ) {
        List<String> emailIds = new ArrayList<>();

        for (Email email : emailList){
            if (email.body == null || email.body.equals("")) {
                emailIds.add(email.emailId);
            }
        }
        JavaMailApi.getInstance().fetchBodiesAsync(emailIds, folderName);
    }
}
