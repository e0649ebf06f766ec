package com.albetia.mailhub.data.local;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.ad;
import unnamed.h;
import unnamed.i;
import unnamed.r;
import unnamed.u;
import unnamed.y;

/**
 * Creates, checks and opens the seven tables, and hands out one DAO of each kind per database
 * instance.
 */
public class EmailDatabase_Impl extends EmailDatabase {
  private volatile AccountDao _accountDao;

  private volatile EmailDao _emailDao;

  private volatile ContactDao _contactDao;

  private volatile BlackContactDao _blackContactDao;

  private volatile EmailDeleteDao _emailDeleteDao;

  private volatile EmailActionDao _emailActionDao;

  private volatile SignatureDao _signatureDao;

  @Override
  protected i b(r configuration) {
    final y _openCallback = new y(configuration, new y.a(2) {
      @Override
      public void b(h _db) {
        // The column lists in e() must match these statements exactly, so a column changed here
        // without the matching entry there makes that check throw.
        _db.c("CREATE TABLE IF NOT EXISTS `Account` (`accountEmail` TEXT NOT NULL, `accountType` INTEGER NOT NULL, `signedInTime` INTEGER NOT NULL, `fullName` TEXT, `firstName` TEXT, `lastName` TEXT, `thumbnailUrl` TEXT, `password` TEXT, `signature` TEXT, `folderNameInbox` TEXT, `folderNameSent` TEXT, `folderNameDraft` TEXT, `folderNameSpam` TEXT, `folderNameTrash` TEXT, `listAnotherFolder` TEXT, PRIMARY KEY(`accountEmail`))");
        // The key is emailId plus folderName, so the same emailId can be stored once per folder;
        // folderName must never be null.
        _db.c("CREATE TABLE IF NOT EXISTS `Email` (`emailId` TEXT NOT NULL, `isUnRead` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `isContainAttachment` INTEGER NOT NULL, `dateLong` INTEGER NOT NULL, `snippet` TEXT, `subject` TEXT, `accountEmail` TEXT, `body` TEXT, `date` TEXT, `fromAddress` TEXT, `fromName` TEXT, `snoozedTime` INTEGER NOT NULL, `folderName` TEXT NOT NULL, `type` INTEGER NOT NULL, `toAddress` TEXT, `ccAddress` TEXT, `bccAddress` TEXT, `attachFiles` TEXT, `emailServerId` TEXT, `syncWithServerState` INTEGER NOT NULL, PRIMARY KEY(`emailId`, `folderName`))");
        _db.c("CREATE TABLE IF NOT EXISTS `Contact` (`email` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`email`))");
        _db.c("CREATE TABLE IF NOT EXISTS `BlackContact` (`primaryKey` TEXT NOT NULL, `blackEmail` TEXT, `accountEmail` TEXT, `dateLong` INTEGER NOT NULL, PRIMARY KEY(`primaryKey`))");
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        _db.c("CREATE TABLE IF NOT EXISTS `EmailDelete` (`emailDeleteID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emailId` TEXT, `accountEmail` TEXT, `apiFolder` TEXT, `deleteTime` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS `EmailAction` (`emailActionID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emailId` TEXT NOT NULL, `action` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `fromFolder` TEXT, `toFolder` TEXT, `createTime` INTEGER NOT NULL, `accountEmail` TEXT)");
        _db.c("CREATE TABLE IF NOT EXISTS `Signature` (`accountEmail` TEXT NOT NULL, `signature` TEXT, PRIMARY KEY(`accountEmail`))");
        // This table holds a single row with id 42; INSERT OR REPLACE overwrites it instead of
        // adding a second.
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This string must stay equal to the first string passed with this callback below.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a647c1371fd71a7efb4b48dcec533835\")");
      }

      @Override
      public void a(h _db) {
        // Drops every table that b creates, so all stored mail, accounts and contacts are lost; a
        // table added to b must be added here too.
        _db.c("DROP TABLE IF EXISTS `Account`");
        _db.c("DROP TABLE IF EXISTS `Email`");
        _db.c("DROP TABLE IF EXISTS `Contact`");
        _db.c("DROP TABLE IF EXISTS `BlackContact`");
        _db.c("DROP TABLE IF EXISTS `EmailDelete`");
        _db.c("DROP TABLE IF EXISTS `EmailAction`");
        _db.c("DROP TABLE IF EXISTS `Signature`");
      }

      @Override
      protected void d(h _db) {
        // c_3 may be null when nothing is registered, so each loop checks it first.
        if (EmailDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = EmailDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            EmailDatabase_Impl.this.c_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(h _db) {
        // Assigned before the calls below, so anything they reach already finds the field set.
        EmailDatabase_Impl.this.a_4 = _db;
        EmailDatabase_Impl.this.a(_db);
        if (EmailDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = EmailDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            EmailDatabase_Impl.this.c_3.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(h _db) {
        // Each map is sized to its column count. The boolean matches NOT NULL, and the number is
        // the column's place in the primary key: 0 for none, 1 for a single key.
        final HashMap<String, ad.a> _columnsAccount = new HashMap<String, ad.a>(15);
        _columnsAccount.put("accountEmail", new ad.a("accountEmail", "TEXT", true, 1));
        _columnsAccount.put("accountType", new ad.a("accountType", "INTEGER", true, 0));
        _columnsAccount.put("signedInTime", new ad.a("signedInTime", "INTEGER", true, 0));
        _columnsAccount.put("fullName", new ad.a("fullName", "TEXT", false, 0));
        _columnsAccount.put("firstName", new ad.a("firstName", "TEXT", false, 0));
        _columnsAccount.put("lastName", new ad.a("lastName", "TEXT", false, 0));
        _columnsAccount.put("thumbnailUrl", new ad.a("thumbnailUrl", "TEXT", false, 0));
        _columnsAccount.put("password", new ad.a("password", "TEXT", false, 0));
        _columnsAccount.put("signature", new ad.a("signature", "TEXT", false, 0));
        _columnsAccount.put("folderNameInbox", new ad.a("folderNameInbox", "TEXT", false, 0));
        _columnsAccount.put("folderNameSent", new ad.a("folderNameSent", "TEXT", false, 0));
        _columnsAccount.put("folderNameDraft", new ad.a("folderNameDraft", "TEXT", false, 0));
        _columnsAccount.put("folderNameSpam", new ad.a("folderNameSpam", "TEXT", false, 0));
        _columnsAccount.put("folderNameTrash", new ad.a("folderNameTrash", "TEXT", false, 0));
        _columnsAccount.put("listAnotherFolder", new ad.a("listAnotherFolder", "TEXT", false, 0));
        // Empty on purpose: no table declares foreign keys or indices, and a table on disk that
        // had any would fail the comparison.
        final HashSet<ad.b> _foreignKeysAccount = new HashSet<ad.b>(0);
        final HashSet<ad.d> _indicesAccount = new HashSet<ad.d>(0);
        final ad _infoAccount = new ad("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        // Reads the table as it actually exists, so a wrong migration shows up here and not later
        // as a failed query.
        final ad _existingAccount = ad.a(_db, "Account");
        // Any difference throws instead of opening, and the message prints both versions to show
        // which column differs.
        if (! _infoAccount.equals(_existingAccount)) {
          throw new IllegalStateException("Migration didn't properly handle Account(com.albetia.mailhub.data.entity.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        // 21 entries, one per column of the Email statement in b.
        final HashMap<String, ad.a> _columnsEmail = new HashMap<String, ad.a>(21);
        _columnsEmail.put("emailId", new ad.a("emailId", "TEXT", true, 1));
        _columnsEmail.put("isUnRead", new ad.a("isUnRead", "INTEGER", true, 0));
        _columnsEmail.put("isFlagged", new ad.a("isFlagged", "INTEGER", true, 0));
        _columnsEmail.put("isContainAttachment", new ad.a("isContainAttachment", "INTEGER", true, 0));
        _columnsEmail.put("dateLong", new ad.a("dateLong", "INTEGER", true, 0));
        _columnsEmail.put("snippet", new ad.a("snippet", "TEXT", false, 0));
        _columnsEmail.put("subject", new ad.a("subject", "TEXT", false, 0));
        _columnsEmail.put("accountEmail", new ad.a("accountEmail", "TEXT", false, 0));
        _columnsEmail.put("body", new ad.a("body", "TEXT", false, 0));
        _columnsEmail.put("date", new ad.a("date", "TEXT", false, 0));
        _columnsEmail.put("fromAddress", new ad.a("fromAddress", "TEXT", false, 0));
        _columnsEmail.put("fromName", new ad.a("fromName", "TEXT", false, 0));
        // NOT NULL here matches the column and default added by MIGRATION_1_2.
        _columnsEmail.put("snoozedTime", new ad.a("snoozedTime", "INTEGER", true, 0));
        // Place 2 of the key, after emailId at place 1, the same order as PRIMARY KEY(emailId,
        // folderName).
        _columnsEmail.put("folderName", new ad.a("folderName", "TEXT", true, 2));
        _columnsEmail.put("type", new ad.a("type", "INTEGER", true, 0));
        _columnsEmail.put("toAddress", new ad.a("toAddress", "TEXT", false, 0));
        _columnsEmail.put("ccAddress", new ad.a("ccAddress", "TEXT", false, 0));
        _columnsEmail.put("bccAddress", new ad.a("bccAddress", "TEXT", false, 0));
        _columnsEmail.put("attachFiles", new ad.a("attachFiles", "TEXT", false, 0));
        _columnsEmail.put("emailServerId", new ad.a("emailServerId", "TEXT", false, 0));
        _columnsEmail.put("syncWithServerState", new ad.a("syncWithServerState", "INTEGER", true, 0));
        final HashSet<ad.b> _foreignKeysEmail = new HashSet<ad.b>(0);
        final HashSet<ad.d> _indicesEmail = new HashSet<ad.d>(0);
        final ad _infoEmail = new ad("Email", _columnsEmail, _foreignKeysEmail, _indicesEmail);
        final ad _existingEmail = ad.a(_db, "Email");
        if (! _infoEmail.equals(_existingEmail)) {
          throw new IllegalStateException("Migration didn't properly handle Email(com.albetia.mailhub.data.entity.Email).\n"
                  + " Expected:\n" + _infoEmail + "\n"
                  + " Found:\n" + _existingEmail);
        }
        final HashMap<String, ad.a> _columnsContact = new HashMap<String, ad.a>(2);
        _columnsContact.put("email", new ad.a("email", "TEXT", true, 1));
        _columnsContact.put("name", new ad.a("name", "TEXT", false, 0));
        final HashSet<ad.b> _foreignKeysContact = new HashSet<ad.b>(0);
        final HashSet<ad.d> _indicesContact = new HashSet<ad.d>(0);
        final ad _infoContact = new ad("Contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final ad _existingContact = ad.a(_db, "Contact");
        if (! _infoContact.equals(_existingContact)) {
          throw new IllegalStateException("Migration didn't properly handle Contact(com.albetia.mailhub.data.entity.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        final HashMap<String, ad.a> _columnsBlackContact = new HashMap<String, ad.a>(4);
        _columnsBlackContact.put("primaryKey", new ad.a("primaryKey", "TEXT", true, 1));
        _columnsBlackContact.put("blackEmail", new ad.a("blackEmail", "TEXT", false, 0));
        _columnsBlackContact.put("accountEmail", new ad.a("accountEmail", "TEXT", false, 0));
        _columnsBlackContact.put("dateLong", new ad.a("dateLong", "INTEGER", true, 0));
        final HashSet<ad.b> _foreignKeysBlackContact = new HashSet<ad.b>(0);
        final HashSet<ad.d> _indicesBlackContact = new HashSet<ad.d>(0);
        final ad _infoBlackContact = new ad("BlackContact", _columnsBlackContact, _foreignKeysBlackContact, _indicesBlackContact);
        final ad _existingBlackContact = ad.a(_db, "BlackContact");
        if (! _infoBlackContact.equals(_existingBlackContact)) {
          throw new IllegalStateException("Migration didn't properly handle BlackContact(com.albetia.mailhub.data.entity.BlackContact).\n"
                  + " Expected:\n" + _infoBlackContact + "\n"
                  + " Found:\n" + _existingBlackContact);
        }
        final HashMap<String, ad.a> _columnsEmailDelete = new HashMap<String, ad.a>(5);
        // The autoincrement id still counts as NOT NULL and as key place 1.
        _columnsEmailDelete.put("emailDeleteID", new ad.a("emailDeleteID", "INTEGER", true, 1));
        _columnsEmailDelete.put("emailId", new ad.a("emailId", "TEXT", false, 0));
        _columnsEmailDelete.put("accountEmail", new ad.a("accountEmail", "TEXT", false, 0));
        _columnsEmailDelete.put("apiFolder", new ad.a("apiFolder", "TEXT", false, 0));
        _columnsEmailDelete.put("deleteTime", new ad.a("deleteTime", "INTEGER", true, 0));
        final HashSet<ad.b> _foreignKeysEmailDelete = new HashSet<ad.b>(0);
        final HashSet<ad.d> _indicesEmailDelete = new HashSet<ad.d>(0);
        final ad _infoEmailDelete = new ad("EmailDelete", _columnsEmailDelete, _foreignKeysEmailDelete, _indicesEmailDelete);
        final ad _existingEmailDelete = ad.a(_db, "EmailDelete");
        if (! _infoEmailDelete.equals(_existingEmailDelete)) {
          throw new IllegalStateException("Migration didn't properly handle EmailDelete(com.albetia.mailhub.data.entity.EmailDelete).\n"
                  + " Expected:\n" + _infoEmailDelete + "\n"
                  + " Found:\n" + _existingEmailDelete);
        }
        final HashMap<String, ad.a> _columnsEmailAction = new HashMap<String, ad.a>(9);
        _columnsEmailAction.put("emailActionID", new ad.a("emailActionID", "INTEGER", true, 1));
        // Unlike EmailDelete, an EmailAction row always needs an emailId.
        _columnsEmailAction.put("emailId", new ad.a("emailId", "TEXT", true, 0));
        _columnsEmailAction.put("action", new ad.a("action", "INTEGER", true, 0));
        _columnsEmailAction.put("isRead", new ad.a("isRead", "INTEGER", true, 0));
        _columnsEmailAction.put("isFlagged", new ad.a("isFlagged", "INTEGER", true, 0));
        _columnsEmailAction.put("fromFolder", new ad.a("fromFolder", "TEXT", false, 0));
        _columnsEmailAction.put("toFolder", new ad.a("toFolder", "TEXT", false, 0));
        _columnsEmailAction.put("createTime", new ad.a("createTime", "INTEGER", true, 0));
        _columnsEmailAction.put("accountEmail", new ad.a("accountEmail", "TEXT", false, 0));
        final HashSet<ad.b> _foreignKeysEmailAction = new HashSet<ad.b>(0);
        final HashSet<ad.d> _indicesEmailAction = new HashSet<ad.d>(0);
        final ad _infoEmailAction = new ad("EmailAction", _columnsEmailAction, _foreignKeysEmailAction, _indicesEmailAction);
        final ad _existingEmailAction = ad.a(_db, "EmailAction");
        if (! _infoEmailAction.equals(_existingEmailAction)) {
          throw new IllegalStateException("Migration didn't properly handle EmailAction(com.albetia.mailhub.data.entity.EmailAction).\n"
                  + " Expected:\n" + _infoEmailAction + "\n"
                  + " Found:\n" + _existingEmailAction);
        }
        final HashMap<String, ad.a> _columnsSignature = new HashMap<String, ad.a>(2);
        _columnsSignature.put("accountEmail", new ad.a("accountEmail", "TEXT", true, 1));
        _columnsSignature.put("signature", new ad.a("signature", "TEXT", false, 0));
        final HashSet<ad.b> _foreignKeysSignature = new HashSet<ad.b>(0);
        final HashSet<ad.d> _indicesSignature = new HashSet<ad.d>(0);
        final ad _infoSignature = new ad("Signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final ad _existingSignature = ad.a(_db, "Signature");
        if (! _infoSignature.equals(_existingSignature)) {
          throw new IllegalStateException("Migration didn't properly handle Signature(com.albetia.mailhub.data.entity.Signature).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
      }
    }, "a647c1371fd71a7efb4b48dcec533835", "ee125654e9839d99dec56516757f562e");
    // The open callback built above goes into this configuration; it is what creates, drops and
    // checks the tables.
    final i.b _sqliteConfig = i.b.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final i _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected u c() {
    // Lists the same seven tables that b creates and a drops.
    return new u(this, "Account","Email","Contact","BlackContact","EmailDelete","EmailAction","Signature");
  }

  /**
   * Created lazily, at most once. The volatile field lets the unlocked read skip the lock once it
   * is set, and the second check inside the lock stops two threads from each creating one. All
   * getters share this lock.
   */
  @Override
  public AccountDao getAccountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDaoImpl(this);
        }
        return _accountDao;
      }
    }
  }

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
