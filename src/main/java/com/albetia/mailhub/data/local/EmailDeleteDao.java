package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.EmailDelete;

import java.util.List;

/**
 * Stores EmailDelete rows; account lookups return them ordered by deleteTime, oldest first.
 */
public interface EmailDeleteDao {
    long insert(EmailDelete email);

    List<Long> insertAll(List<EmailDelete> emails);

    List<EmailDelete> getDeletesByAccount(String accountEmail);

    public int delete(EmailDelete emailDelete);


}
