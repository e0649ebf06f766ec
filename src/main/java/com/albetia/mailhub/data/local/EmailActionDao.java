package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.EmailAction;

import java.util.List;

/**
 * Stores EmailAction rows; account lookups return them ordered by createTime, oldest first.
 */
public interface EmailActionDao {

    long insert(EmailAction email);

    List<Long> insertAll(List<EmailAction> emails);

    public int deleteById(int emailActionID);

    List<EmailAction> getActionsByAccount(String accountEmail);

    List<String> getEmailIdsByAccountAndFolder(String accountEmail, String toFolder);

}
