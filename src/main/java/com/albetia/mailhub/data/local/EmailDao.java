package com.albetia.mailhub.data.local;

import android.arch.lifecycle.LiveData;

import com.albetia.mailhub.data.entity.Email;

import java.util.List;

import unnamed.DbQuery;

/**
 * Email table access. Methods returning LiveData hand results to observers after the call returns,
 * so the value must be read through an observer rather than straight away; the other methods
 * return their result directly.
 */
public interface EmailDao {
    public int countUnread(String accountEmail, String folder);

    public int countByAccount(String accountEmail);

    long insert(Email email);

    List<Long> insertAll(List<Email> emails);

    public int update(Email email);

    public int updateAll(List<Email> emails);

    public int deleteEmails(List<Email> emails);

    public int updateEmailFields(String caption, String attachments, String accountEmail, String emailId);

    public void deleteAll();

    public int deleteByAccount(String accountEmail);

    List<Email> getFlaggedEmails(String accountEmail, String folder);

    List<Email> getEmailsByFolderAndAccount(String accountEmail, String folder);

    /**
     * isFlagged is passed as a String here, not a boolean.
     */
    List<Email> getEmailsByAccountAndFlag(String accountEmail, String isFlagged);

    List<String> getEmailIdsByAccountAndFolderList(String accountEmail, String folder);

    Email getEmailByIdAndAccount(String emailId, String accountEmail);

    List<Email> getEmailsByAccountAndFolder(String accountEmail, String folder);

    LiveData<List<Email>> observeEmailsByAccountAndFolder(String accountEmail, String folder);

    List<Email> getEmailsByIdsAndAccount(List<String> emailIds, String accountEmail);

    LiveData<List<Email>> observeFlaggedEmails(String accountEmail, String folder);

    LiveData<List<Email>> observeUnreadEmails(String accountEmail, String folder);

    LiveData<List<Email>> observeSentEmails(String accountEmail, String folder);

    /**
     * The query comes in prebuilt as a DbQuery, so its filters are set by the caller, not by this
     * interface.
     */
    LiveData<List<Email>> queryEmails(DbQuery query);

    LiveData<Email> observeEmailById(String emailId, String accountEmail);

}
