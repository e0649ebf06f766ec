/*
 * Maps Account objects to and from the SQLite Account table using Room's statement adapters. The
 * constructor prepares four adapters over the shared RoomDatabase: two inserts that differ only in
 * conflict policy, a delete keyed on accountEmail and a full-row update. insert and delete each
 * run their adapter inside a transaction. getAllAccounts hands back LiveData that reloads every
 * row whenever Room reports a change to the Account table. The folder list goes to and from one
 * text column as JSON through EmailFolderConverter, so the write binders and the read loop must
 * stay in step with the column lists in the SQL.
 */
package com.albetia.mailhub.data.local;

import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.albetia.mailhub.data.entity.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;

public class AccountDaoImpl
  implements AccountDao
{
  /**
   * Shared database handle; every adapter, transaction and query in this class goes through it,
   * and its invalidation tracker drives the LiveData refresh.
   */
  private final RoomDatabase __db;
  /**
   * Insert with INSERT OR REPLACE: a row that clashes on a unique or primary key is deleted and
   * the new one written, so saving an account again overwrites it instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAccount;
  /**
   * Same column list and binder as the replace insert, but INSERT OR ABORT makes a key clash raise
   * an SQLite constraint exception and undo that statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAccount_1;
  /**
   * Deletes by accountEmail alone; the other fields of the passed Account play no part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAccount;
  /**
   * Rewrites every column of the row whose accountEmail equals the account's own email.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAccount;
  
  /**
   * Each adapter pairs its SQL text with a binder that fills the ? slots from an Account; all of
   * them run against the database passed in here.
   */
  public AccountDaoImpl(RoomDatabase database)
  {
    __db = database;
    __insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(database)
    {
      @Override
      public String createQuery()
      {
        // Placeholder order fixes the bind indexes below: the n-th ? takes the n-th listed column,
        // 1-based, so accountEmail is 1 and listAnotherFolder is 15.
        return "INSERT OR REPLACE INTO `Account`(`accountEmail`,`accountType`,`signedInTime`,`fullName`,`firstName`,`lastName`,`thumbnailUrl`,`password`,`signature`,`folderNameInbox`,`folderNameSent`,`folderNameDraft`,`folderNameSpam`,`folderNameTrash`,`listAnotherFolder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement statement, Account account)
      {
        // Android's bindString rejects null, so each nullable string field is bound either as SQL
        // NULL or as text.
        if (account.getAccountEmail() == null)
        {
          statement.bindNull(1);
        }
        else
        {
          statement.bindString(1, account.getAccountEmail());
        }
        // accountType and signedInTime are primitives, so they are bound as integers with no null
        // branch.
        statement.bindLong(2, account.getAccountType());
        statement.bindLong(3, account.signedInTime);
        if (account.getFullName() == null)
        {
          statement.bindNull(4);
        }
        else
        {
          statement.bindString(4, account.getFullName());
        }
        if (account.getFirstName() == null)
        {
          statement.bindNull(5);
        }
        else
        {
          statement.bindString(5, account.getFirstName());
        }
        if (account.getLastName() == null)
        {
          statement.bindNull(6);
        }
        else
        {
          statement.bindString(6, account.getLastName());
        }
        if (account.getThumbnailUrl() == null)
        {
          statement.bindNull(7);
        }
        else
        {
          statement.bindString(7, account.getThumbnailUrl());
        }
        if (account.getPassword() == null)
        {
          statement.bindNull(8);
        }
        else
        {
          statement.bindString(8, account.getPassword());
        }
        if (account.getSignature() == null)
        {
          statement.bindNull(9);
        }
        else
        {
          statement.bindString(9, account.getSignature());
        }
        if (account.getFolderNameInbox() == null)
        {
          statement.bindNull(10);
        }
        else
        {
          statement.bindString(10, account.getFolderNameInbox());
        }
        if (account.getFolderNameSent() == null)
        {
          statement.bindNull(11);
        }
        else
        {
          statement.bindString(11, account.getFolderNameSent());
        }
        if (account.getFolderNameDraft() == null)
        {
          statement.bindNull(12);
        }
        else
        {
          statement.bindString(12, account.getFolderNameDraft());
        }
        if (account.getFolderNameSpam() == null)
        {
          statement.bindNull(13);
        }
        else
        {
          statement.bindString(13, account.getFolderNameSpam());
        }
        if (account.getFolderNameTrash() == null)
        {
          statement.bindNull(14);
        }
        else
        {
          statement.bindString(14, account.getFolderNameTrash());
        }
        // When the converter returns null, column 15 becomes SQL NULL, and getAllAccounts passes
        // that null straight back to jsonToFolders when reading.
        String str = EmailFolderConverter.foldersToJson(account.listAnotherFolder);
        if (str == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, str);
        }
      }
    };
    __insertionAdapterOfAccount_1 = new EntityInsertionAdapter<Account>(database)
    {
      @Override
      public String createQuery()
      {
        return "INSERT OR ABORT INTO `Account`(`accountEmail`,`accountType`,`signedInTime`,`fullName`,`firstName`,`lastName`,`thumbnailUrl`,`password`,`signature`,`folderNameInbox`,`folderNameSent`,`folderNameDraft`,`folderNameSpam`,`folderNameTrash`,`listAnotherFolder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      
      // Binding is identical to the replace adapter, so a column added to one binder must also be
      // added to the other and to both column lists.
      @Override
      public void bind(SupportSQLiteStatement statement, Account account)
      {
        if (account.getAccountEmail() == null)
        {
          statement.bindNull(1);
        }
        else
        {
          statement.bindString(1, account.getAccountEmail());
        }
        statement.bindLong(2, account.getAccountType());
        statement.bindLong(3, account.signedInTime);
        if (account.getFullName() == null)
        {
          statement.bindNull(4);
        }
        else
        {
          statement.bindString(4, account.getFullName());
        }
        if (account.getFirstName() == null)
        {
          statement.bindNull(5);
        }
        else
        {
          statement.bindString(5, account.getFirstName());
        }
        if (account.getLastName() == null)
        {
          statement.bindNull(6);
        }
        else
        {
          statement.bindString(6, account.getLastName());
        }
        if (account.getThumbnailUrl() == null)
        {
          statement.bindNull(7);
        }
        else
        {
          statement.bindString(7, account.getThumbnailUrl());
        }
        if (account.getPassword() == null)
        {
          statement.bindNull(8);
        }
        else
        {
          statement.bindString(8, account.getPassword());
        }
        if (account.getSignature() == null)
        {
          statement.bindNull(9);
        }
        else
        {
          statement.bindString(9, account.getSignature());
        }
        if (account.getFolderNameInbox() == null)
        {
          statement.bindNull(10);
        }
        else
        {
          statement.bindString(10, account.getFolderNameInbox());
        }
        if (account.getFolderNameSent() == null)
        {
          statement.bindNull(11);
        }
        else
        {
          statement.bindString(11, account.getFolderNameSent());
        }
        if (account.getFolderNameDraft() == null)
        {
          statement.bindNull(12);
        }
        else
        {
          statement.bindString(12, account.getFolderNameDraft());
        }
        if (account.getFolderNameSpam() == null)
        {
          statement.bindNull(13);
        }
        else
        {
          statement.bindString(13, account.getFolderNameSpam());
        }
        if (account.getFolderNameTrash() == null)
        {
          statement.bindNull(14);
        }
        else
        {
          statement.bindString(14, account.getFolderNameTrash());
        }
        String str = EmailFolderConverter.foldersToJson(account.listAnotherFolder);
        if (str == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, str);
        }
      }
    };
    __deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(database)
    {
      @Override
      public String createQuery()
      {
        // With a null email the WHERE clause compares against NULL, which is never true in SQL, so
        // nothing is deleted.
        return "DELETE FROM `Account` WHERE `accountEmail` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement statement, Account account)
      {
        if (account.getAccountEmail() == null)
        {
          statement.bindNull(1);
        }
        else
        {
          statement.bindString(1, account.getAccountEmail());
        }
      }
    };
    __updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(database)
    {
      @Override
      public String createQuery()
      {
        // The trailing ? is the row key, filled from the same email as the first ?, so this
        // statement rewrites every other column but always targets the row with the account's
        // current email and cannot move a row to a new email.
        return "UPDATE OR ABORT `Account` SET `accountEmail` = ?,`accountType` = ?,`signedInTime` = ?,`fullName` = ?,`firstName` = ?,`lastName` = ?,`thumbnailUrl` = ?,`password` = ?,`signature` = ?,`folderNameInbox` = ?,`folderNameSent` = ?,`folderNameDraft` = ?,`folderNameSpam` = ?,`folderNameTrash` = ?,`listAnotherFolder` = ? WHERE `accountEmail` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement statement, Account account)
      {
        if (account.getAccountEmail() == null)
        {
          statement.bindNull(1);
        }
        else
        {
          statement.bindString(1, account.getAccountEmail());
        }
        statement.bindLong(2, account.getAccountType());
        statement.bindLong(3, account.signedInTime);
        if (account.getFullName() == null)
        {
          statement.bindNull(4);
        }
        else
        {
          statement.bindString(4, account.getFullName());
        }
        if (account.getFirstName() == null)
        {
          statement.bindNull(5);
        }
        else
        {
          statement.bindString(5, account.getFirstName());
        }
        if (account.getLastName() == null)
        {
          statement.bindNull(6);
        }
        else
        {
          statement.bindString(6, account.getLastName());
        }
        if (account.getThumbnailUrl() == null)
        {
          statement.bindNull(7);
        }
        else
        {
          statement.bindString(7, account.getThumbnailUrl());
        }
        if (account.getPassword() == null)
        {
          statement.bindNull(8);
        }
        else
        {
          statement.bindString(8, account.getPassword());
        }
        if (account.getSignature() == null)
        {
          statement.bindNull(9);
        }
        else
        {
          statement.bindString(9, account.getSignature());
        }
        if (account.getFolderNameInbox() == null)
        {
          statement.bindNull(10);
        }
        else
        {
          statement.bindString(10, account.getFolderNameInbox());
        }
        if (account.getFolderNameSent() == null)
        {
          statement.bindNull(11);
        }
        else
        {
          statement.bindString(11, account.getFolderNameSent());
        }
        if (account.getFolderNameDraft() == null)
        {
          statement.bindNull(12);
        }
        else
        {
          statement.bindString(12, account.getFolderNameDraft());
        }
        if (account.getFolderNameSpam() == null)
        {
          statement.bindNull(13);
        }
        else
        {
          statement.bindString(13, account.getFolderNameSpam());
        }
        if (account.getFolderNameTrash() == null)
        {
          statement.bindNull(14);
        }
        else
        {
          statement.bindString(14, account.getFolderNameTrash());
        }
        String str = EmailFolderConverter.foldersToJson(account.listAnotherFolder);
        if (str == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, str);
        }
        // Because the key is the account's own email, an Account whose email is null matches no
        // row and the update changes nothing.
        if (account.getAccountEmail() == null)
        {
          statement.bindNull(16);
        }
        else
        {
          statement.bindString(16, account.getAccountEmail());
        }
      }
    };
  }
  
  /**
   * Returns the SQLite rowid reported by insertAndReturnId; with the replace adapter a clashing
   * row is removed first, so the id belongs to the newly written row.
   */
  @Override
  public long insert(Account account)
  {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back; on success the same finally commits it.
    __db.beginTransaction();
    try
    {
      long l = __insertionAdapterOfAccount.insertAndReturnId(account);
      __db.setTransactionSuccessful();
      return l;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public void delete(Account account)
  {
    __db.beginTransaction();
    try
    {
      // handle runs the DELETE for this one account; the count of removed rows is not passed on,
      // so callers cannot tell whether a row matched.
      __deletionAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
      return;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  /**
   * Returns LiveData that re-runs the query whenever the Account table changes. The single
   * RoomSQLiteQuery is reused by every recompute and released only in finalize.
   */
  @Override
  public LiveData<List<Account>> getAllAccounts()
  {
    // Takes zero bind arguments, so every recompute can run it as is.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Account", 0);
    return new android.arch.lifecycle.ComputableLiveData()
    {
      private InvalidationTracker.Observer observer;
      
      @Override
      protected Object compute()
      {
        return loadAccounts();
      }
      
      protected List<Account> loadAccounts()
      {
        // The observer is created and registered on the first compute only and then kept, so each
        // returned LiveData adds exactly one observer on the Account table.
        if (observer == null)
        {
          observer = new InvalidationTracker.Observer(new String[] { "Account" })
          {
            @Override
            public void onInvalidated(Set<String> tables)
            {
              // invalidate marks the value stale; ComputableLiveData reruns compute on its
              // background executor while the LiveData is active, so any write to Account reaches
              // observers as a freshly loaded list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addObserver(observer);
        }
        // Called from compute, so this read runs on the ComputableLiveData executor rather than on
        // the main thread.
        Cursor cursor = __db.query(query);
        try
        {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws IllegalArgumentException instead of filling the wrong field.
          int accountEmailIndex = cursor.getColumnIndexOrThrow("accountEmail");
          int accountTypeIndex = cursor.getColumnIndexOrThrow("accountType");
          int signedInTimeIndex = cursor.getColumnIndexOrThrow("signedInTime");
          int fullNameIndex = cursor.getColumnIndexOrThrow("fullName");
          int firstNameIndex = cursor.getColumnIndexOrThrow("firstName");
          int lastNameIndex = cursor.getColumnIndexOrThrow("lastName");
          int thumbnailUrlIndex = cursor.getColumnIndexOrThrow("thumbnailUrl");
          int passwordIndex = cursor.getColumnIndexOrThrow("password");
          int signatureIndex = cursor.getColumnIndexOrThrow("signature");
          int folderNameInboxIndex = cursor.getColumnIndexOrThrow("folderNameInbox");
          int folderNameSentIndex = cursor.getColumnIndexOrThrow("folderNameSent");
          int folderNameDraftIndex = cursor.getColumnIndexOrThrow("folderNameDraft");
          int folderNameSpamIndex = cursor.getColumnIndexOrThrow("folderNameSpam");
          int folderNameTrashIndex = cursor.getColumnIndexOrThrow("folderNameTrash");
          int listAnotherFolderIndex = cursor.getColumnIndexOrThrow("listAnotherFolder");
          // Sized from the row count so the list never has to grow; an empty table yields an empty
          // list, never null.
          ArrayList<Account> accounts = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            Account account = new Account();
            account.setAccountEmail(cursor.getString(accountEmailIndex));
            account.setAccountType(cursor.getInt(accountTypeIndex));
            // signedInTime is assigned to the field directly, matching how the binders read it.
            account.signedInTime = cursor.getLong(signedInTimeIndex);
            account.setFullName(cursor.getString(fullNameIndex));
            account.setFirstName(cursor.getString(firstNameIndex));
            account.setLastName(cursor.getString(lastNameIndex));
            account.setThumbnailUrl(cursor.getString(thumbnailUrlIndex));
            account.setPassword(cursor.getString(passwordIndex));
            account.setSignature(cursor.getString(signatureIndex));
            account.setFolderNameInbox(cursor.getString(folderNameInboxIndex));
            account.setFolderNameSent(cursor.getString(folderNameSentIndex));
            account.setFolderNameDraft(cursor.getString(folderNameDraftIndex));
            account.setFolderNameSpam(cursor.getString(folderNameSpamIndex));
            account.setFolderNameTrash(cursor.getString(folderNameTrashIndex));
            // Reverses the JSON written at bind index 15; a NULL column reaches jsonToFolders as
            // null.
            account.listAnotherFolder = EmailFolderConverter.jsonToFolders(cursor.getString(listAnotherFolderIndex));
            accounts.add(account);
          }
          return accounts;
        }
        finally
        {
          // Closed in finally so the cursor is released even when a column lookup or a conversion
          // throws.
          cursor.close();
        }
      }
      
      @Override
      protected void finalize()
      {
        query.release();
      }
    }.getLiveData();
  }
}
