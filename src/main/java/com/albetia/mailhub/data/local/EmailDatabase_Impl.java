/*
 * Concrete Room database over seven tables: Account, Email, Contact, BlackContact, EmailDelete,
 * EmailAction and Signature. createOpenHelper wraps a RoomOpenHelper delegate whose hooks create,
 * drop, open and validate those tables as the SQLite file is created, opened or upgraded to
 * version 2. onOpen stores the open database and starts the invalidation tracker, which watches
 * the same seven tables so that observers can re-query after writes. Each DAO getter builds its
 * implementation once against this database and caches it in a volatile field.
 */
package com.albetia.mailhub.data.local;

import java.util.HashMap;
import java.util.HashSet;

import android.arch.persistence.room.util.TableInfo;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

public class EmailDatabase_Impl extends EmailDatabase {
  /**
   * Cached DAO, created lazily under this object's lock. It is volatile so the unlocked fast-path
   * read in the getter sees a finished object; the six fields below follow the same rule.
   */
  private volatile AccountDao _accountDao;

  private volatile EmailDao _emailDao;

  private volatile ContactDao _contactDao;

  private volatile BlackContactDao _blackContactDao;

  private volatile EmailDeleteDao _emailDeleteDao;

  private volatile EmailActionDao _emailActionDao;

  private volatile SignatureDao _signatureDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version. It must equal the Migration(1, 2) target in EmailDatabase, or
    // Room has no registered path from a version-1 file and refuses to open it.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column lists in validateMigration must match these statements exactly, so a column
        // changed here without the matching entry there makes that check throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`accountEmail` TEXT NOT NULL, `accountType` INTEGER NOT NULL, `signedInTime` INTEGER NOT NULL, `fullName` TEXT, `firstName` TEXT, `lastName` TEXT, `thumbnailUrl` TEXT, `password` TEXT, `signature` TEXT, `folderNameInbox` TEXT, `folderNameSent` TEXT, `folderNameDraft` TEXT, `folderNameSpam` TEXT, `folderNameTrash` TEXT, `listAnotherFolder` TEXT, PRIMARY KEY(`accountEmail`))");
        // Composite key: one emailId may appear once per folderName. For example, ("m1","Inbox")
        // and ("m1","Trash") are two rows, but a second ("m1","Inbox") conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Email` (`emailId` TEXT NOT NULL, `isUnRead` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `isContainAttachment` INTEGER NOT NULL, `dateLong` INTEGER NOT NULL, `snippet` TEXT, `subject` TEXT, `accountEmail` TEXT, `body` TEXT, `date` TEXT, `fromAddress` TEXT, `fromName` TEXT, `snoozedTime` INTEGER NOT NULL, `folderName` TEXT NOT NULL, `type` INTEGER NOT NULL, `toAddress` TEXT, `ccAddress` TEXT, `bccAddress` TEXT, `attachFiles` TEXT, `emailServerId` TEXT, `syncWithServerState` INTEGER NOT NULL, PRIMARY KEY(`emailId`, `folderName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`email` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`email`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlackContact` (`primaryKey` TEXT NOT NULL, `blackEmail` TEXT, `accountEmail` TEXT, `dateLong` INTEGER NOT NULL, PRIMARY KEY(`primaryKey`))");
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted row, because it tracks the
        // highest id handed out so far.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EmailDelete` (`emailDeleteID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emailId` TEXT, `accountEmail` TEXT, `apiFolder` TEXT, `deleteTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EmailAction` (`emailActionID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emailId` TEXT NOT NULL, `action` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `fromFolder` TEXT, `toFolder` TEXT, `createTime` INTEGER NOT NULL, `accountEmail` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Signature` (`accountEmail` TEXT NOT NULL, `signature` TEXT, PRIMARY KEY(`accountEmail`))");
        // Room's bookkeeping table. RoomOpenHelper compares the identity_hash stored here with the
        // first hash string passed to its constructor, so the value inserted on the next line and
        // that argument must stay identical.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 plus OR REPLACE keep a single row, even if table creation runs again on
        // a file that already has this table.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a647c1371fd71a7efb4b48dcec533835\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the seven entity tables are dropped; room_master_table stays, and createAllTables
        // overwrites its single row anyway.
        _db.execSQL("DROP TABLE IF EXISTS `Account`");
        _db.execSQL("DROP TABLE IF EXISTS `Email`");
        _db.execSQL("DROP TABLE IF EXISTS `Contact`");
        _db.execSQL("DROP TABLE IF EXISTS `BlackContact`");
        _db.execSQL("DROP TABLE IF EXISTS `EmailDelete`");
        _db.execSQL("DROP TABLE IF EXISTS `EmailAction`");
        _db.execSQL("DROP TABLE IF EXISTS `Signature`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when nothing is registered, so each loop checks it first.
        if (EmailDatabase_Impl.this.mCallbacks != null) {
          // The size is read once before the loop, so the count is fixed for this pass.
          for (int _i = 0, _size = EmailDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EmailDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open handle is stored first, so the tracker setup and the registered callbacks that
        // follow all work through this same connection.
        EmailDatabase_Impl.this.mDatabase = _db;
        EmailDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (EmailDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EmailDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EmailDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity equals the column count, 15; it only sizes the map.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(15);
        // Third argument is NOT NULL; fourth is the column's position in the primary key, 1 for
        // the sole key column and 0 for every non-key column.
        _columnsAccount.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", true, 1));
        _columnsAccount.put("accountType", new TableInfo.Column("accountType", "INTEGER", true, 0));
        _columnsAccount.put("signedInTime", new TableInfo.Column("signedInTime", "INTEGER", true, 0));
        _columnsAccount.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
        _columnsAccount.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsAccount.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsAccount.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0));
        _columnsAccount.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsAccount.put("signature", new TableInfo.Column("signature", "TEXT", false, 0));
        _columnsAccount.put("folderNameInbox", new TableInfo.Column("folderNameInbox", "TEXT", false, 0));
        _columnsAccount.put("folderNameSent", new TableInfo.Column("folderNameSent", "TEXT", false, 0));
        _columnsAccount.put("folderNameDraft", new TableInfo.Column("folderNameDraft", "TEXT", false, 0));
        _columnsAccount.put("folderNameSpam", new TableInfo.Column("folderNameSpam", "TEXT", false, 0));
        _columnsAccount.put("folderNameTrash", new TableInfo.Column("folderNameTrash", "TEXT", false, 0));
        _columnsAccount.put("listAnotherFolder", new TableInfo.Column("listAnotherFolder", "TEXT", false, 0));
        // Empty sets state that the Account table is expected to have no foreign keys and no
        // indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccount = new TableInfo("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        final TableInfo _existingAccount = TableInfo.read(_db, "Account");
        // equals compares the expected description with the one read from disk; when they differ,
        // both are printed in the message so the differing column is visible.
        if (! _infoAccount.equals(_existingAccount)) {
          throw new IllegalStateException("Migration didn't properly handle Account(com.albetia.mailhub.data.entity.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        final HashMap<String, TableInfo.Column> _columnsEmail = new HashMap<String, TableInfo.Column>(21);
        // Key positions 1 here and 2 on folderName mirror the order in PRIMARY KEY(emailId,
        // folderName).
        _columnsEmail.put("emailId", new TableInfo.Column("emailId", "TEXT", true, 1));
        _columnsEmail.put("isUnRead", new TableInfo.Column("isUnRead", "INTEGER", true, 0));
        _columnsEmail.put("isFlagged", new TableInfo.Column("isFlagged", "INTEGER", true, 0));
        _columnsEmail.put("isContainAttachment", new TableInfo.Column("isContainAttachment", "INTEGER", true, 0));
        _columnsEmail.put("dateLong", new TableInfo.Column("dateLong", "INTEGER", true, 0));
        _columnsEmail.put("snippet", new TableInfo.Column("snippet", "TEXT", false, 0));
        _columnsEmail.put("subject", new TableInfo.Column("subject", "TEXT", false, 0));
        _columnsEmail.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", false, 0));
        _columnsEmail.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsEmail.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsEmail.put("fromAddress", new TableInfo.Column("fromAddress", "TEXT", false, 0));
        _columnsEmail.put("fromName", new TableInfo.Column("fromName", "TEXT", false, 0));
        // Expected as NOT NULL. That is why MIGRATION_1_2 adds it with NOT NULL DEFAULT 0: a
        // nullable snoozedTime would not match and would reach the throw below.
        _columnsEmail.put("snoozedTime", new TableInfo.Column("snoozedTime", "INTEGER", true, 0));
        // folderName is the second key column and NOT NULL, so every Email row needs a folder.
        _columnsEmail.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 2));
        _columnsEmail.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsEmail.put("toAddress", new TableInfo.Column("toAddress", "TEXT", false, 0));
        _columnsEmail.put("ccAddress", new TableInfo.Column("ccAddress", "TEXT", false, 0));
        _columnsEmail.put("bccAddress", new TableInfo.Column("bccAddress", "TEXT", false, 0));
        _columnsEmail.put("attachFiles", new TableInfo.Column("attachFiles", "TEXT", false, 0));
        _columnsEmail.put("emailServerId", new TableInfo.Column("emailServerId", "TEXT", false, 0));
        _columnsEmail.put("syncWithServerState", new TableInfo.Column("syncWithServerState", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmail = new TableInfo("Email", _columnsEmail, _foreignKeysEmail, _indicesEmail);
        final TableInfo _existingEmail = TableInfo.read(_db, "Email");
        // A version-1 file upgraded without the snoozedTime column would fail here, listing the
        // Expected and Found column sets.
        if (! _infoEmail.equals(_existingEmail)) {
          throw new IllegalStateException("Migration didn't properly handle Email(com.albetia.mailhub.data.entity.Email).\n"
                  + " Expected:\n" + _infoEmail + "\n"
                  + " Found:\n" + _existingEmail);
        }
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(2);
        // Contact is keyed by email alone, so one contact row exists per address, whatever name it
        // carries.
        _columnsContact.put("email", new TableInfo.Column("email", "TEXT", true, 1));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContact = new TableInfo("Contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(_db, "Contact");
        if (! _infoContact.equals(_existingContact)) {
          throw new IllegalStateException("Migration didn't properly handle Contact(com.albetia.mailhub.data.entity.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        final HashMap<String, TableInfo.Column> _columnsBlackContact = new HashMap<String, TableInfo.Column>(4);
        // BlackContact uses a separate TEXT key column, while blackEmail and accountEmail are both
        // nullable.
        _columnsBlackContact.put("primaryKey", new TableInfo.Column("primaryKey", "TEXT", true, 1));
        _columnsBlackContact.put("blackEmail", new TableInfo.Column("blackEmail", "TEXT", false, 0));
        _columnsBlackContact.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", false, 0));
        _columnsBlackContact.put("dateLong", new TableInfo.Column("dateLong", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlackContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlackContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlackContact = new TableInfo("BlackContact", _columnsBlackContact, _foreignKeysBlackContact, _indicesBlackContact);
        final TableInfo _existingBlackContact = TableInfo.read(_db, "BlackContact");
        if (! _infoBlackContact.equals(_existingBlackContact)) {
          throw new IllegalStateException("Migration didn't properly handle BlackContact(com.albetia.mailhub.data.entity.BlackContact).\n"
                  + " Expected:\n" + _infoBlackContact + "\n"
                  + " Found:\n" + _existingBlackContact);
        }
        final HashMap<String, TableInfo.Column> _columnsEmailDelete = new HashMap<String, TableInfo.Column>(5);
        // The AUTOINCREMENT key is declared NOT NULL in the CREATE statement, so it is recorded
        // here as a not-null INTEGER in key position 1.
        _columnsEmailDelete.put("emailDeleteID", new TableInfo.Column("emailDeleteID", "INTEGER", true, 1));
        _columnsEmailDelete.put("emailId", new TableInfo.Column("emailId", "TEXT", false, 0));
        _columnsEmailDelete.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", false, 0));
        _columnsEmailDelete.put("apiFolder", new TableInfo.Column("apiFolder", "TEXT", false, 0));
        _columnsEmailDelete.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailDelete = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailDelete = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailDelete = new TableInfo("EmailDelete", _columnsEmailDelete, _foreignKeysEmailDelete, _indicesEmailDelete);
        final TableInfo _existingEmailDelete = TableInfo.read(_db, "EmailDelete");
        if (! _infoEmailDelete.equals(_existingEmailDelete)) {
          throw new IllegalStateException("Migration didn't properly handle EmailDelete(com.albetia.mailhub.data.entity.EmailDelete).\n"
                  + " Expected:\n" + _infoEmailDelete + "\n"
                  + " Found:\n" + _existingEmailDelete);
        }
        final HashMap<String, TableInfo.Column> _columnsEmailAction = new HashMap<String, TableInfo.Column>(9);
        _columnsEmailAction.put("emailActionID", new TableInfo.Column("emailActionID", "INTEGER", true, 1));
        // Unlike EmailDelete, EmailAction requires an emailId, so a queued action row without one
        // is rejected on insert.
        _columnsEmailAction.put("emailId", new TableInfo.Column("emailId", "TEXT", true, 0));
        // action, isRead and isFlagged are NOT NULL INTEGERs, so every action row stores all
        // three.
        _columnsEmailAction.put("action", new TableInfo.Column("action", "INTEGER", true, 0));
        _columnsEmailAction.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsEmailAction.put("isFlagged", new TableInfo.Column("isFlagged", "INTEGER", true, 0));
        _columnsEmailAction.put("fromFolder", new TableInfo.Column("fromFolder", "TEXT", false, 0));
        _columnsEmailAction.put("toFolder", new TableInfo.Column("toFolder", "TEXT", false, 0));
        _columnsEmailAction.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsEmailAction.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailAction = new TableInfo("EmailAction", _columnsEmailAction, _foreignKeysEmailAction, _indicesEmailAction);
        final TableInfo _existingEmailAction = TableInfo.read(_db, "EmailAction");
        if (! _infoEmailAction.equals(_existingEmailAction)) {
          throw new IllegalStateException("Migration didn't properly handle EmailAction(com.albetia.mailhub.data.entity.EmailAction).\n"
                  + " Expected:\n" + _infoEmailAction + "\n"
                  + " Found:\n" + _existingEmailAction);
        }
        final HashMap<String, TableInfo.Column> _columnsSignature = new HashMap<String, TableInfo.Column>(2);
        // Signature is keyed by accountEmail, so it holds at most one signature row per account.
        _columnsSignature.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", true, 1));
        _columnsSignature.put("signature", new TableInfo.Column("signature", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSignature = new TableInfo("Signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final TableInfo _existingSignature = TableInfo.read(_db, "Signature");
        // Last of the seven checks. If every table matches, the method returns normally and the
        // open continues.
        if (! _infoSignature.equals(_existingSignature)) {
          throw new IllegalStateException("Migration didn't properly handle Signature(com.albetia.mailhub.data.entity.Signature).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
      }
    }, "a647c1371fd71a7efb4b48dcec533835", "ee125654e9839d99dec56516757f562e");
    // The file name comes from the configuration that EmailDatabase's builder filled in
    // (email.db). _openCallback is attached so the delegate hooks above run on create, upgrade and
    // open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room builder configuration; the helper it returns opens the file
    // lazily when a database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries; the
    // deletes below would block the caller.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven DELETEs commit together or not at all: if one throws, setTransactionSuccessful
      // is skipped and endTransaction rolls the batch back.
      super.beginTransaction();
      // Only the rows go. The tables and room_master_table remain, and SQLite keeps the
      // AUTOINCREMENT counters, so new EmailDelete and EmailAction ids continue above the old
      // ones.
      for (String _table : new String[] {"Account", "Email", "Contact", "BlackContact", "EmailDelete", "EmailAction", "Signature"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // In finally, so the transaction is ended even when a DELETE throws, and the connection is
      // not left inside an open transaction.
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the created tables. Writes to any of them notify observers such as the
    // LiveData returned by AccountDao.getAllAccounts, which then re-query.
    return new InvalidationTracker(this, "Account","Email","Contact","BlackContact","EmailDelete","EmailAction","Signature");
  }

  /**
   * Returns the cached AccountDao when set; otherwise it creates one under this object's lock.
   * Every caller gets the same instance.
   */
  @Override
  public AccountDao getAccountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          // Passes this database, so the DAO's queries and its invalidation notices go through
          // this instance.
          _accountDao = new AccountDaoImpl(this);
        }
        return _accountDao;
      }
    }
  }

  /**
   * Same lazy, locked, single-instance pattern as getAccountDao, here for the Email table's DAO.
   */
  @Override
  public EmailDao getEmailDao() {
    if (_emailDao != null) {
      return _emailDao;
    } else {
      synchronized(this) {
        if(_emailDao == null) {
          _emailDao = new EmailDaoImpl(this);
        }
        return _emailDao;
      }
    }
  }

  /**
   * Same pattern for the Contact DAO; the re-check inside the lock stops a second instance when
   * two threads arrive together.
   */
  @Override
  public ContactDao getContactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDaoImpl(this);
        }
        return _contactDao;
      }
    }
  }

  /**
   * Same pattern for the BlackContact DAO.
   */
  @Override
  public BlackContactDao getBlackContactDao() {
    if (_blackContactDao != null) {
      return _blackContactDao;
    } else {
      synchronized(this) {
        if(_blackContactDao == null) {
          _blackContactDao = new BlackContactDaoImpl(this);
        }
        return _blackContactDao;
      }
    }
  }

  /**
   * Same pattern for the EmailDelete DAO.
   */
  @Override
  public EmailDeleteDao getEmailDeleteDao() {
    if (_emailDeleteDao != null) {
      return _emailDeleteDao;
    } else {
      synchronized(this) {
        if(_emailDeleteDao == null) {
          _emailDeleteDao = new EmailDeleteDaoImpl(this);
        }
        return _emailDeleteDao;
      }
    }
  }

  /**
   * Same pattern for the EmailAction DAO.
   */
  @Override
  public EmailActionDao getEmailActionDao() {
    if (_emailActionDao != null) {
      return _emailActionDao;
    } else {
      synchronized(this) {
        if(_emailActionDao == null) {
          _emailActionDao = new EmailActionDaoImpl(this);
        }
        return _emailActionDao;
      }
    }
  }

  /**
   * Same pattern for the Signature DAO; like the others, the return sits inside the lock, so it
   * reads the field only after any creation has finished.
   */
  @Override
  public SignatureDao getSignatureDao() {
    if (_signatureDao != null) {
      return _signatureDao;
    } else {
      synchronized(this) {
        if(_signatureDao == null) {
          _signatureDao = new SignatureDaoImpl(this);
        }
        return _signatureDao;
      }
    }
  }
}
