/*
 * Declares the storage operations for email actions: saving one or many, deleting one by its
 * numeric id, and reading either whole actions or only their email ids for an account, optionally
 * narrowed to a target folder.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.EmailAction;

import java.util.List;

public interface EmailActionDao {

    long saveEmailAction(EmailAction email);

    List<Long> saveEmailActions(List<EmailAction> emails);

    public int deleteEmailActionById(int emailActionID);

    List<EmailAction> getActionsForAccount(String accountEmail);

    List<String> getEmailIdsByAccountAndFolder(String accountEmail, String toFolder);

}
