/*
 * Declares how email deletion records are saved singly or in bulk, read per account, and removed
 * by entity.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.EmailDelete;

import java.util.List;

public interface EmailDeleteDao {
    long saveEmailDelete(EmailDelete email);

    List<Long> saveEmailDeletes(List<EmailDelete> emails);

    List<EmailDelete> getDeletesForAccount(String accountEmail);

    public int deleteEmailDelete(EmailDelete emailDelete);


}
