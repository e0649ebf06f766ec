/*
 * Persists EmailAction rows in a Room database; each row carries an email id, an action code, read
 * and flagged flags, source and target folders, a creation time and an account. The constructor
 * builds reusable statement holders on the shared database: an insert-or-replace adapter, an
 * entity delete adapter and a delete-by-id statement. Every write runs in its own transaction.
 * Reads bind the account, and for one query the folder, as LIKE patterns and map cursor rows back
 * to objects, turning the stored 0 or 1 back into booleans.
 */
package com.albetia.mailhub.data.local;

import android.database.Cursor;

import com.albetia.mailhub.data.entity.EmailAction;

import java.util.ArrayList;
import java.util.List;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public class EmailActionDaoImpl implements EmailActionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEmailAction;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEmailAction;

  /**
   * Reusable delete statement keyed on the numeric id; each acquire must be paired with a release
   * so later callers can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public EmailActionDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmailAction = new EntityInsertionAdapter<EmailAction>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL instead of 0 for emailActionID, so an action whose id is still 0
        // does not claim id 0; a non-zero id is inserted as given and, with OR REPLACE, replaces a
        // clashing row.
        return "INSERT OR REPLACE INTO `EmailAction`(`emailActionID`,`emailId`,`action`,`isRead`,`isFlagged`,`fromFolder`,`toFolder`,`createTime`,`accountEmail`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailAction value) {
        stmt.bindLong(1, value.emailActionID);
        if (value.emailId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.emailId);
        }
        stmt.bindLong(3, value.action);
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false; getActionsForAccount reads any
        // non-zero value back as true.
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFlagged ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.fromFolder == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fromFolder);
        }
        if (value.toFolder == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.toFolder);
        }
        // createTime is bound as a long, and getActionsForAccount sorts by this column.
        stmt.bindLong(8, value.createTime);
        if (value.accountEmail == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.accountEmail);
        }
      }
    };
    this.__deletionAdapterOfEmailAction = new EntityDeletionOrUpdateAdapter<EmailAction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EmailAction` WHERE `emailActionID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailAction value) {
        stmt.bindLong(1, value.emailActionID);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM EmailAction WHERE emailActionID = ? ";
      }
    };
  }

  @Override
  public long saveEmailAction(final EmailAction email) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new row id, or -1 if the insert did not take place; the
      // transaction commits only if no exception escapes.
      final long _result = __insertionAdapterOfEmailAction.insertAndReturnId(email);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> saveEmailActions(final List<EmailAction> emails) {
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so an exception on any element rolls back the
      // earlier ones; the ids come back in input order.
      final List<Long> _result = __insertionAdapterOfEmailAction.insertAndReturnIdsList(emails);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEmailActionById(final int emailActionID) {
    // The shared statement is acquired before the transaction begins and released in finally after
    // it ends, so it returns to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, emailActionID);
      // executeUpdateDelete returns how many rows matched, so 0 means no action had that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<EmailAction> getActionsForAccount(final String accountEmail) {
    // LIKE compares ASCII letters without regard to case, and any % or _ in the argument acts as a
    // wildcard. Results are ordered from the oldest createTime to the newest.
    final String _sql = "SELECT * FROM EmailAction WHERE accountEmail LIKE ? ORDER BY createTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds SQL NULL; LIKE NULL is never true, so the result is then empty.
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow fails at
      // once if the table lacks one of these columns.
      final int _cursorIndexOfEmailActionID = _cursor.getColumnIndexOrThrow("emailActionID");
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfFromFolder = _cursor.getColumnIndexOrThrow("fromFolder");
      final int _cursorIndexOfToFolder = _cursor.getColumnIndexOrThrow("toFolder");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
      // Presized from the row count; no match yields an empty list.
      final List<EmailAction> _result = new ArrayList<EmailAction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EmailAction _item;
        _item = new EmailAction();
        _item.emailActionID = _cursor.getInt(_cursorIndexOfEmailActionID);
        _item.emailId = _cursor.getString(_cursorIndexOfEmailId);
        _item.action = _cursor.getInt(_cursorIndexOfAction);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _item.isRead = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
        _item.isFlagged = _tmp_1 != 0;
        _item.fromFolder = _cursor.getString(_cursorIndexOfFromFolder);
        _item.toFolder = _cursor.getString(_cursorIndexOfToFolder);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.accountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getEmailIdsByAccountAndFolder(final String accountEmail,
      final String toFolder) {
    // Only emailId is selected, which is why the loop reads column 0. Both filters use LIKE with
    // the same case and wildcard rules as getActionsForAccount, and a null for either argument
    // gives an empty list.
    final String _sql = "SELECT emailId FROM EmailAction WHERE accountEmail LIKE ? AND toFolder LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    // The folder goes in the second placeholder, matching the order of the two LIKE clauses in the
    // query.
    _argIndex = 2;
    if (toFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toFolder);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
