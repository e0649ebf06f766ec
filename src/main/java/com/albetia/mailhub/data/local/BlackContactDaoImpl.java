/*
 * Maps BlackContact objects to and from the BlackContact table with Room adapters over one
 * RoomDatabase. Rows are keyed by the string primaryKey, which the delete statement and the read
 * path both use. insert and delete each handle a whole list inside one transaction.
 * findByAccountEmail builds BlackContact objects from a LIKE match on accountEmail.
 */
package com.albetia.mailhub.data.local;

import android.database.Cursor;

import com.albetia.mailhub.data.entity.BlackContact;

import java.util.ArrayList;
import java.util.List;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;

public class BlackContactDaoImpl
  implements BlackContactDao
{
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfBlackContact;
  private final EntityInsertionAdapter __insertionAdapterOfBlackContact_1;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBlackContact;
  
  public BlackContactDaoImpl(RoomDatabase database)
  {
    __db = database;
    // INSERT OR IGNORE skips a row whose key already exists and keeps the stored one;
    // insertAndReturnId gives -1 for such a row.
    __insertionAdapterOfBlackContact = new EntityInsertionAdapter<BlackContact>(database)
    {
      @Override
      public String createQuery()
      {
        return "INSERT OR IGNORE INTO `BlackContact`(`primaryKey`,`blackEmail`,`accountEmail`,`dateLong`) VALUES (?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement statement, BlackContact contact)
      {
        // Android's bindString rejects null, so each string column takes a null branch; dateLong
        // is a primitive and is always bound.
        if (contact.primaryKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, contact.primaryKey);
        }
        if (contact.blackEmail == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, contact.blackEmail);
        }
        if (contact.accountEmail == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, contact.accountEmail);
        }
        statement.bindLong(4, contact.dateLong);
      }
    };
    // INSERT OR REPLACE deletes a clashing row and writes the new one, so re-adding a contact with
    // the same key overwrites its blackEmail, accountEmail and dateLong.
    __insertionAdapterOfBlackContact_1 = new EntityInsertionAdapter<BlackContact>(database)
    {
      @Override
      public String createQuery()
      {
        return "INSERT OR REPLACE INTO `BlackContact`(`primaryKey`,`blackEmail`,`accountEmail`,`dateLong`) VALUES (?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement statement, BlackContact contact)
      {
        if (contact.primaryKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, contact.primaryKey);
        }
        if (contact.blackEmail == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, contact.blackEmail);
        }
        if (contact.accountEmail == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, contact.accountEmail);
        }
        statement.bindLong(4, contact.dateLong);
      }
    };
    __deletionAdapterOfBlackContact = new EntityDeletionOrUpdateAdapter<BlackContact>(database)
    {
      @Override
      public String createQuery()
      {
        return "DELETE FROM `BlackContact` WHERE `primaryKey` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement statement, BlackContact contact)
      {
        if (contact.primaryKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, contact.primaryKey);
        }
      }
    };
  }
  
  @Override
  public List<Long> insert(List<BlackContact> contacts)
  {
    __db.beginTransaction();
    try
    {
      // One id per input contact, in input order; the batch runs in one transaction, so a failure
      // on any row rolls back the whole list.
      List<Long> ids = __insertionAdapterOfBlackContact_1.insertAndReturnIdsList(contacts);
      __db.setTransactionSuccessful();
      return ids;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public int delete(List<BlackContact> contacts)
  {
    __db.beginTransaction();
    try
    {
      // handleMultiple adds up the rows each DELETE removed; a contact whose primaryKey matches no
      // row adds 0.
      int i = __deletionAdapterOfBlackContact.handleMultiple(contacts) + 0;
      __db.setTransactionSuccessful();
      return i;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public List<BlackContact> findByAccountEmail(String accountEmail)
  {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM BlackContact WHERE accountEmail LIKE ?", 1);
    // Binding NULL makes LIKE evaluate to NULL for every row, so a null email returns an empty
    // list.
    if (accountEmail == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, accountEmail);
    }
    Cursor cursor = __db.query(query);
    try
    {
      int primaryKeyIndex = cursor.getColumnIndexOrThrow("primaryKey");
      int blackEmailIndex = cursor.getColumnIndexOrThrow("blackEmail");
      int accountEmailIndex = cursor.getColumnIndexOrThrow("accountEmail");
      int dateLongIndex = cursor.getColumnIndexOrThrow("dateLong");
      ArrayList<BlackContact> contacts = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext())
      {
        BlackContact contact = new BlackContact(cursor.getString(blackEmailIndex), cursor.getString(accountEmailIndex), cursor.getLong(dateLongIndex));
        // The key is set from the stored column, so a later delete of this object matches its row.
        contact.primaryKey = cursor.getString(primaryKeyIndex);
        contacts.add(contact);
      }
      return contacts;
    }
    finally
    {
      // The cursor is closed before the query goes back to Room's pool; both happen even if
      // reading throws.
      cursor.close();
      query.release();
    }
  }
}
