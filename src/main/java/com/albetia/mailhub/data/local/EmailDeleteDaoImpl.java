/*
 * Stores EmailDelete rows, each holding an email id, an account, an API folder and a delete time,
 * in a Room database. The constructor prepares an insert-or-replace adapter, an adapter that
 * deletes by the entity's emailDeleteID, and a shared delete-by-id statement. Saves and deletes
 * each run in their own transaction, and getDeletesForAccount returns an account's rows ordered by
 * deleteTime, oldest first.
 */
package com.albetia.mailhub.data.local;

import android.database.Cursor;

import com.albetia.mailhub.data.entity.EmailDelete;

import java.util.ArrayList;
import java.util.List;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public class EmailDeleteDaoImpl implements EmailDeleteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEmailDelete;

  /**
   * Deletes match on emailDeleteID alone; no other field of the passed object is bound.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEmailDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public EmailDeleteDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmailDelete = new EntityInsertionAdapter<EmailDelete>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL for an emailDeleteID of 0, so an object whose id is still 0 does
        // not claim id 0; a non-zero id is inserted as given and, with OR REPLACE, replaces a
        // clashing row.
        return "INSERT OR REPLACE INTO `EmailDelete`(`emailDeleteID`,`emailId`,`accountEmail`,`apiFolder`,`deleteTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailDelete value) {
        stmt.bindLong(1, value.emailDeleteID);
        // Each string field binds SQL NULL when null, keeping the placeholders in step with the
        // column list.
        if (value.emailId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.emailId);
        }
        if (value.accountEmail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.accountEmail);
        }
        if (value.apiFolder == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.apiFolder);
        }
        stmt.bindLong(5, value.deleteTime);
      }
    };
    this.__deletionAdapterOfEmailDelete = new EntityDeletionOrUpdateAdapter<EmailDelete>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EmailDelete` WHERE `emailDeleteID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailDelete value) {
        stmt.bindLong(1, value.emailDeleteID);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM EmailDelete WHERE emailDeleteID = ? ";
      }
    };
  }

  @Override
  public long saveEmailDelete(final EmailDelete email) {
    __db.beginTransaction();
    try {
      // The single insert commits only when no exception escapes; the result is the new row id, or
      // -1 if no row was inserted.
      final long _result = __insertionAdapterOfEmailDelete.insertAndReturnId(email);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> saveEmailDeletes(final List<EmailDelete> emails) {
    __db.beginTransaction();
    try {
      // One transaction covers the whole list: a failure on any element rolls back those already
      // inserted, and the ids come back in input order.
      final List<Long> _result = __insertionAdapterOfEmailDelete.insertAndReturnIdsList(emails);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEmailDelete(final EmailDelete emailDelete) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows removed, so an object whose emailDeleteID matches no row
      // yields 0.
      _total += __deletionAdapterOfEmailDelete.handle(emailDelete);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EmailDelete> getDeletesForAccount(final String accountEmail) {
    // LIKE compares ASCII letters without regard to case and treats % and _ as wildcards; a null
    // account binds SQL NULL and matches nothing, giving an empty list.
    final String _sql = "SELECT * FROM EmailDelete WHERE accountEmail LIKE ? ORDER BY deleteTime ASC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEmailDeleteID = _cursor.getColumnIndexOrThrow("emailDeleteID");
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfApiFolder = _cursor.getColumnIndexOrThrow("apiFolder");
      final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("deleteTime");
      final List<EmailDelete> _result = new ArrayList<EmailDelete>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EmailDelete _item;
        _item = new EmailDelete();
        // The id is read with getInt, which is also the value deleteEmailDelete later binds to
        // find the row.
        _item.emailDeleteID = _cursor.getInt(_cursorIndexOfEmailDeleteID);
        _item.emailId = _cursor.getString(_cursorIndexOfEmailId);
        _item.accountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        _item.apiFolder = _cursor.getString(_cursorIndexOfApiFolder);
        _item.deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
