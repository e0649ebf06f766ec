/*
 * Declares the operations on stored emails, most scoped by account and folder. It covers deleting
 * by folder, account, id or list; saving and updating single emails or lists; plain list queries
 * for drafts, ids and folders; and LiveData queries that callers can observe for changes. The
 * write methods return an int, and the batch insert returns a list of row ids.
 */
package com.albetia.mailhub.data.local;

import android.arch.lifecycle.LiveData;

import com.albetia.mailhub.data.entity.Email;

import java.util.List;

import android.arch.persistence.db.SupportSQLiteQuery;

public interface EmailDao {
    public int deleteAllEmailsInFolder(String folderName, String accountEmail);

    public int deleteEmailsByAccount(String accountEmail);

    long saveEmail(Email email);

    List<Long> insertEmails(List<Email> emails);

    public int updateEmail(Email email);

    public int updateEmails(List<Email> emails);

    public int deleteEmails(List<Email> emails);

    /**
     * This overload identifies the email by id and folder and passes a new body and snippet,
     * instead of taking a whole Email.
     */
    public int updateEmail(String emailId, String folderName, String body, String snippet);

    public void deleteAllEmails();

    public int deleteEmailById(String emailId);

    /**
     * Both draft queries take an account and a folder and return plain lists rather than LiveData.
     */
    List<Email> getPendingDraftUpdates(String accountEmail, String folder);

    List<Email> getUnsyncedDrafts(String accountEmail, String folder);

    List<Email> getEmailsForAccount(String accountEmail, String folderName);

    List<String> getEmailIdsInFolder(String accountEmail, String folder);

    Email getEmailById(String emailId, String folderName);

    List<Email> getEmailsByFolder(String accountEmail, String folder);

    LiveData<List<Email>> getEmails(String accountEmail, String folder);

    /**
     * Takes many ids but only one folder, which applies to all of them.
     */
    List<Email> getEmailsByIds(List<String> emailIds, String folderName);

    LiveData<List<Email>> getFlaggedEmails(String accountEmail, String folder);

    LiveData<List<Email>> getUnreadEmails(String accountEmail, String folder);

    LiveData<List<Email>> getEmailsWithAttachments(String accountEmail, String folder);

    /**
     * The query comes in prebuilt as a SupportSQLiteQuery, so its filters are set by the caller,
     * not by this interface.
     */
    LiveData<List<Email>> rawQuery(SupportSQLiteQuery query);

    /**
     * The observable counterpart of getEmailById, keyed by the same id and folder pair.
     */
    LiveData<Email> getEmailLiveData(String emailId, String folderName);

}
