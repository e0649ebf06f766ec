/*
 * Stores and reads Contact rows in a Room database through plain SQL. The constructor prepares an
 * insertion adapter that binds email and name to an INSERT OR REPLACE statement. insert runs that
 * adapter over a whole list inside one transaction, and getAllContacts maps every row of the table
 * back into Contact objects.
 */
package com.albetia.mailhub.data.local;

import android.database.Cursor;

import com.albetia.mailhub.data.entity.Contact;

import java.util.ArrayList;
import java.util.List;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public class ContactDaoImpl implements ContactDao {
  private final RoomDatabase __db;

  /**
   * Holds the prepared insert for Contact. Because of OR REPLACE, a row that breaks a uniqueness
   * constraint replaces the old row instead of failing the batch.
   */
  private final EntityInsertionAdapter __insertionAdapterOfContact;

  public ContactDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Contact`(`email`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        // A null field is bound as SQL NULL rather than passed to bindString; positions 1 and 2
        // follow the column order in the query text, email then name.
        if (value.email == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.email);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
      }
    };
  }

  @Override
  public List<Long> insert(List<Contact> contacts) {
    // One transaction makes the batch all-or-nothing: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row already written.
    // The returned list holds one row id per contact, in input order.
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfContact.insertAndReturnIdsList(contacts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Contact> getAllContacts() {
    final String _sql = "SELECT * FROM Contact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // The cursor's row count presizes the list; an empty table yields an empty list, not null.
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Contact _item;
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        // Email goes in through the constructor, while name is assigned afterwards.
        _item = new Contact(_tmpEmail);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even when reading
      // a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
