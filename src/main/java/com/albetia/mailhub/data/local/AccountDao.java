/*
 * Declares the account storage calls: an insert returning a long, a delete, and a live-observed
 * list of every stored account.
 */
package com.albetia.mailhub.data.local;

import android.arch.lifecycle.LiveData;

import com.albetia.mailhub.data.entity.Account;

import java.util.List;

public interface AccountDao {
    long insert(Account account);

    void delete(Account account);

    LiveData<List<Account>> getAllAccounts();
}
