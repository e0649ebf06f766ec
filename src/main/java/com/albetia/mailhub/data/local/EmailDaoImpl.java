/*
 * Maps Email objects to rows of the SQLite Email table and back through Room's low-level API. The
 * constructor builds the insert, update and delete adapters and the shared statements once. Every
 * write method wraps its statement in a transaction, so a thrown exception rolls the write back
 * and a committed write is reported to Room's invalidation tracker. Read methods bind arguments
 * into pooled queries, copy each cursor row into a new Email, then close the cursor and return the
 * query to the pool. The LiveData methods keep their bound query and rerun it whenever the tracker
 * reports a change to the Email table.
 */
package com.albetia.mailhub.data.local;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.albetia.mailhub.data.entity.Email;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter fields below are declared with raw types, so calls such as insertAndReturnId(email)
 * and handleMultiple(emails) pass through unchecked generic conversions. This annotation silences
 * those warnings for the whole class, so a real generic mismatch added later would also go
 * unreported.
 */
@SuppressWarnings("unchecked")
public class EmailDaoImpl implements  EmailDao{
    /**
     * Every adapter, shared statement, query and transaction in this class runs against this one
     * database. The anonymous LiveData classes read this field directly when they compute, so it
     * is assigned first in the constructor before any of them can exist.
     */
    private final RoomDatabase database;
    /**
     * INSERT OR REPLACE adapter used by saveEmail and insertEmails. When a new row collides with
     * an existing one on a uniqueness constraint, SQLite deletes the old row and writes the new
     * one, so all 21 columns take the incoming object's values, including any field the caller
     * left null or zero.
     */
    private final EntityInsertionAdapter emailInsertAdapter;
    /**
     * Same 21-column insert as emailInsertAdapter but with OR IGNORE: when a row collides on a
     * uniqueness constraint, the insert is skipped without error and the stored row keeps its old
     * values.
     */
    private final EntityInsertionAdapter emailInsertIgnoreAdapter;
    /**
     * Deletes by the pair emailId and folderName taken from each Email passed to it, so a row with
     * the same emailId in a different folder is left in place.
     */
    private final EntityDeletionOrUpdateAdapter emailDeleteAdapter;
    /**
     * Rewrites all 21 columns of the row found by the object's emailId and folderName; used by
     * both updateEmail(Email) and updateEmails.
     */
    private final EntityDeletionOrUpdateAdapter emailUpdateAdapter;
    /**
     * Backs updateEmail(String, String, String, String). A SharedSQLiteStatement compiles its SQL
     * once and hands out that compiled statement on acquire; if a second caller acquires while the
     * first still holds it, Room compiles a separate statement for the second, so bound arguments
     * are never shared between threads.
     */
    private final SharedSQLiteStatement updateBodySnippetStatement;
    /**
     * Backs deleteAllEmailsInFolder; matches account and folder with exact equality.
     */
    private final SharedSQLiteStatement deleteByAccountAndFolderStatement;
    /**
     * Backs deleteEmailsByAccount; removes the account's rows in every folder.
     */
    private final SharedSQLiteStatement deleteByAccountStatement;
    /**
     * Backs deleteAllEmails. It takes no arguments and removes only the rows whose type column
     * equals 2, across all accounts and folders.
     */
    private final SharedSQLiteStatement deleteType2Statement;
    /**
     * Backs deleteEmailById; it matches on emailId alone, so a row with that id is removed from
     * every folder it appears in.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Only creates the adapter and statement objects; each compiles its SQL the first time it is
     * acquired, so constructing this class runs no SQL and cannot fail on a schema problem.
     */
    public EmailDaoImpl(RoomDatabase database) {
        this.database = database;
        // Insert adapter whose createQuery and bind must agree slot by slot; the same column list
        // is repeated in emailInsertIgnoreAdapter and emailUpdateAdapter.
        this.emailInsertAdapter = new EntityInsertionAdapter<Email>(database) {
            @Override
            public String createQuery() {
                // The 21 names in the column list and the 21 placeholders are paired by position:
                // placeholder n receives whatever bind writes at index n. Adding a column means
                // appending it here and binding it at the next index, in all three adapters that
                // list every column.
                return "INSERT OR REPLACE INTO `Email`(`emailId`,`isUnRead`,`isFlagged`,`isContainAttachment`,`dateLong`,`snippet`,`subject`,`accountEmail`,`body`,`date`,`fromAddress`,`fromName`,`snoozedTime`,`folderName`,`type`,`toAddress`,`ccAddress`,`bccAddress`,`attachFiles`,`emailServerId`,`syncWithServerState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }


            // Room calls bind once per Email before executing the insert. Each of the 21 slots is
            // written on every call, either with a value or with NULL, so in a batch no argument
            // from the previous Email can remain in a slot for the next one.
            @Override
            public void bind(SupportSQLiteStatement stmt, Email value) {
                // A null emailId is bound as SQL NULL instead of throwing; whether the row is then
                // accepted depends on the table's constraints, not on this code.
                if (value.emailId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.emailId);
                }

                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false. The readers below turn any non-zero value back into true, and the
                // filtered queries test for the stored value 1.
                final int _tmp;
                _tmp = value.isUnRead ? 1 : 0;
                stmt.bindLong(2, _tmp);

                final int _tmp_1;
                _tmp_1 = value.isFlagged ? 1 : 0;
                stmt.bindLong(3, _tmp_1);

                final int _tmp_2;
                _tmp_2 = value.isContainAttachment ? 1 : 0;
                stmt.bindLong(4, _tmp_2);
                // dateLong is stored as an integer; every list query in this class sorts on it
                // descending, so the largest value comes first.
                stmt.bindLong(5, value.dateLong);
                if (value.snippet == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.snippet);
                }

                if (value.subject == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.subject);
                }

                if (value.accountEmail == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.accountEmail);
                }

                if (value.body == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.body);
                }

                if (value.date == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.date);
                }

                if (value.fromAddress == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.fromAddress);
                }

                if (value.fromName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.fromName);
                }

                // snoozedTime is bound as an integer with no null branch, so it always carries a
                // number.
                stmt.bindLong(13, value.snoozedTime);
                if (value.folderName == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.folderName);
                }

                // type is bound as an integer. The list queries keep rows where it equals 1, and
                // deleteAllEmails removes rows where it equals 2.
                stmt.bindLong(15, value.type);
                final String _tmp_3;
                // The To contact list is stored as one text value produced by
                // ContactConverter.contactsToJson. When the converter returns null the slot gets
                // SQL NULL, and readers hand the stored text back to
                // ContactConverter.jsonToContacts.
                _tmp_3 = ContactConverter.contactsToJson(value.toAddress);
                if (_tmp_3 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_3);
                }

                final String _tmp_4;
                // Cc contacts use the same converter and null handling as the To list, in their
                // own column.
                _tmp_4 = ContactConverter.contactsToJson(value.ccAddress);
                if (_tmp_4 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp_4);
                }

                final String _tmp_5;
                // Bcc contacts, again converted by ContactConverter, occupy slot 18.
                _tmp_5 = ContactConverter.contactsToJson(value.bccAddress);
                if (_tmp_5 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_5);
                }

                final String _tmp_6;
                // Attachments are stored as one text value from EmailAttachmentConverter, with
                // null mapped to SQL NULL; readers restore them with jsonToAttachmentFiles.
                _tmp_6 = EmailAttachmentConverter.attachmentFilesToJson(value.attachFiles);
                if (_tmp_6 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp_6);
                }

                // emailServerId may be null or empty. The two draft queries split rows on exactly
                // that: no server id, or a non-empty one.
                if (value.emailServerId == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.emailServerId);
                }

                // syncWithServerState is the last column; the draft queries select rows where it
                // equals 1.
                stmt.bindLong(21, value.syncWithServerState);
            }
        };
        // Its bind body repeats the REPLACE adapter's binding exactly, so a column added to one
        // must be added to the other at the same index, or one insert path will store it and the
        // other will not.
        this.emailInsertIgnoreAdapter = new EntityInsertionAdapter<Email>(database) {
            @Override
            public String createQuery() {
                // With OR IGNORE, a collision makes the statement succeed without writing
                // anything. Android reports -1 as the inserted row id when no row was written, so
                // callers can tell a skipped Email from a stored one.
                return "INSERT OR IGNORE INTO `Email`(`emailId`,`isUnRead`,`isFlagged`,`isContainAttachment`,`dateLong`,`snippet`,`subject`,`accountEmail`,`body`,`date`,`fromAddress`,`fromName`,`snoozedTime`,`folderName`,`type`,`toAddress`,`ccAddress`,`bccAddress`,`attachFiles`,`emailServerId`,`syncWithServerState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }


            // Identical slot layout to the REPLACE adapter: slots 1 to 21 follow the column list,
            // with flags as 1 or 0 and list fields as converter text.
            @Override
            public void bind(SupportSQLiteStatement stmt, Email value) {
                if (value.emailId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.emailId);
                }

                final int _tmp;
                _tmp = value.isUnRead ? 1 : 0;
                stmt.bindLong(2, _tmp);

                final int _tmp_1;
                _tmp_1 = value.isFlagged ? 1 : 0;
                stmt.bindLong(3, _tmp_1);

                final int _tmp_2;
                _tmp_2 = value.isContainAttachment ? 1 : 0;
                stmt.bindLong(4, _tmp_2);
                stmt.bindLong(5, value.dateLong);
                if (value.snippet == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.snippet);
                }

                if (value.subject == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.subject);
                }

                if (value.accountEmail == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.accountEmail);
                }

                if (value.body == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.body);
                }

                if (value.date == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.date);
                }

                if (value.fromAddress == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.fromAddress);
                }

                if (value.fromName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.fromName);
                }

                stmt.bindLong(13, value.snoozedTime);
                if (value.folderName == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.folderName);
                }

                stmt.bindLong(15, value.type);
                final String _tmp_3;
                _tmp_3 = ContactConverter.contactsToJson(value.toAddress);
                if (_tmp_3 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_3);
                }

                final String _tmp_4;
                _tmp_4 = ContactConverter.contactsToJson(value.ccAddress);
                if (_tmp_4 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp_4);
                }

                final String _tmp_5;
                _tmp_5 = ContactConverter.contactsToJson(value.bccAddress);
                if (_tmp_5 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_5);
                }

                final String _tmp_6;
                _tmp_6 = EmailAttachmentConverter.attachmentFilesToJson(value.attachFiles);
                if (_tmp_6 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp_6);
                }

                if (value.emailServerId == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.emailServerId);
                }

                stmt.bindLong(21, value.syncWithServerState);
            }
        };
        // Delete adapter used by deleteEmails. Its bind fills only the two WHERE slots, and none
        // of the other fields of the Email are read.
        this.emailDeleteAdapter = new EntityDeletionOrUpdateAdapter<Email>(database) {
            @Override
            public String createQuery() {
                // Both conditions are required, so only the row with that exact id in that exact
                // folder is removed. A null emailId or folderName binds NULL, and '= NULL' is
                // never true in SQL, so such an Email deletes nothing and adds 0 to the returned
                // count.
                return "DELETE FROM `Email` WHERE `emailId` = ? AND `folderName` = ?";
            }


            @Override
            public void bind(SupportSQLiteStatement stmt, Email value) {
                // Slot 1 is the id and slot 2 the folder, in the same order as the WHERE clause.
                if (value.emailId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.emailId);
                }

                if (value.folderName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.folderName);
                }
            }
        };
        // Update adapter that rewrites every column of a row. Callers get back the number of rows
        // changed, which is 0 when no row matched the key.
        this.emailUpdateAdapter = new EntityDeletionOrUpdateAdapter<Email>(database) {
            @Override
            public String createQuery() {
                // OR ABORT means a constraint violation cancels this statement's own changes and
                // throws. The exception passes out of handle or handleMultiple, so the caller
                // skips setTransactionSuccessful and endTransaction rolls back every earlier
                // update in the same batch as well.
                return "UPDATE OR ABORT `Email` SET `emailId` = ?,`isUnRead` = ?,`isFlagged` = ?,`isContainAttachment` = ?,`dateLong` = ?,`snippet` = ?,`subject` = ?,`accountEmail` = ?,`body` = ?,`date` = ?,`fromAddress` = ?,`fromName` = ?,`snoozedTime` = ?,`folderName` = ?,`type` = ?,`toAddress` = ?,`ccAddress` = ?,`bccAddress` = ?,`attachFiles` = ?,`emailServerId` = ?,`syncWithServerState` = ? WHERE `emailId` = ? AND `folderName` = ?";
            }


            // Binds 23 slots: 1 to 21 are the SET values in column order, and 22 and 23 are the
            // WHERE key. The SET part mirrors the insert adapters' binding.
            @Override
            public void bind(SupportSQLiteStatement stmt, Email value) {
                if (value.emailId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.emailId);
                }

                final int _tmp;
                _tmp = value.isUnRead ? 1 : 0;
                stmt.bindLong(2, _tmp);

                final int _tmp_1;
                _tmp_1 = value.isFlagged ? 1 : 0;
                stmt.bindLong(3, _tmp_1);

                final int _tmp_2;
                _tmp_2 = value.isContainAttachment ? 1 : 0;
                stmt.bindLong(4, _tmp_2);
                stmt.bindLong(5, value.dateLong);
                if (value.snippet == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.snippet);
                }

                if (value.subject == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.subject);
                }

                if (value.accountEmail == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.accountEmail);
                }

                if (value.body == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.body);
                }

                if (value.date == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.date);
                }

                if (value.fromAddress == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.fromAddress);
                }

                if (value.fromName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.fromName);
                }

                stmt.bindLong(13, value.snoozedTime);
                if (value.folderName == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.folderName);
                }

                stmt.bindLong(15, value.type);
                final String _tmp_3;
                _tmp_3 = ContactConverter.contactsToJson(value.toAddress);
                if (_tmp_3 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_3);
                }

                final String _tmp_4;
                _tmp_4 = ContactConverter.contactsToJson(value.ccAddress);
                if (_tmp_4 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp_4);
                }

                final String _tmp_5;
                _tmp_5 = ContactConverter.contactsToJson(value.bccAddress);
                if (_tmp_5 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_5);
                }

                final String _tmp_6;
                _tmp_6 = EmailAttachmentConverter.attachmentFilesToJson(value.attachFiles);
                if (_tmp_6 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp_6);
                }

                if (value.emailServerId == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.emailServerId);
                }

                stmt.bindLong(21, value.syncWithServerState);
                // Slots 22 and 23 reuse the object's own emailId and folderName, so the row is
                // found by the same values being written. For example, if an email stored in
                // "Inbox" has folderName changed to "Archive" before updateEmail, the WHERE looks
                // for that id in "Archive", matches nothing, returns 0, and the Inbox row is
                // unchanged.
                if (value.emailId == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.emailId);
                }

                if (value.folderName == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.folderName);
                }
            }
        };
        // Partial update keyed, like the adapters, by emailId and folderName.
        this.updateBodySnippetStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Changes only body and snippet. Flags, addresses, attachments and sync state keep
                // their stored values, unlike emailUpdateAdapter, which overwrites every column
                // from the object.
                String _query = "UPDATE Email SET body = ? , snippet = ? WHERE emailId = ? AND folderName = ?";
                return _query;
            }
        };
        // Bulk delete for one account's folder.
        this.deleteByAccountAndFolderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Uses '=' rather than the LIKE used by the readers, so '%' or '_' in an argument
                // is matched literally and letter case must match exactly.
                String _query = "DELETE FROM Email WHERE accountEmail = ? AND folderName = ?";
                return _query;
            }
        };
        // Bulk delete across every folder of one account.
        this.deleteByAccountStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Exact match on accountEmail; a null account binds NULL and removes nothing.
                String _query = "DELETE FROM Email WHERE accountEmail = ?";
                return _query;
            }
        };
        // Parameterless delete of type-2 rows.
        this.deleteType2Statement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The literal 2 is part of the SQL, so this statement is bound to no arguments
                // before it runs.
                String _query = "DELETE FROM Email WHERE type = 2";
                return _query;
            }
        };
        // Delete by id alone, ignoring the folder.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // If the same emailId is stored under several folders, every one of those rows is
                // removed.
                String _query = "DELETE FROM Email WHERE emailId = ?";
                return _query;
            }
        };
    }

    /**
     * Returns the row id that SQLite reports for the insert, not the emailId. With OR REPLACE, a
     * collision deletes the old row and inserts the new one, so the call succeeds instead of
     * throwing.
     */
    @Override
    public long saveEmail(Email email) {
        // beginTransaction comes before the try block, so the finally block only ends a
        // transaction that actually began.
        this.database.beginTransaction();
        try {
            long _result = this.emailInsertAdapter.insertAndReturnId(email);
            // Marking success is what makes endTransaction commit. If insertAndReturnId throws,
            // this line is skipped and the insert is rolled back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Room's endTransaction also asks the invalidation tracker to check for changed tables
            // once the outermost transaction ends, which is how the LiveData queries below learn
            // about this write.
            this.database.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction and returns one row id per Email in the list's
     * iteration order. If any row throws, nothing from the batch is kept and no list is returned.
     * An empty list commits nothing and returns an empty list.
     */
    @Override
    public List<Long> insertEmails(List<Email> emails) {
        this.database.beginTransaction();
        try {
            // Room reuses one compiled statement for the whole batch, rebinding it for each Email,
            // which is why bind writes all 21 slots every time.
            List<Long> _result = this.emailInsertAdapter.insertAndReturnIdsList(emails);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the total number of rows changed. For example, for three Emails where one has no
     * stored (emailId, folderName) match, handleMultiple returns 1 + 1 + 0 = 2.
     */
    @Override
    public int updateEmails(List<Email> emails) {
        this.database.beginTransaction();
        try {
            int _total = 0;
            // The _total accumulator starts at 0 and receives one sum, so the result equals what
            // handleMultiple reports.
            _total += this.emailUpdateAdapter.handleMultiple(emails);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Updates one Email by its (emailId, folderName) key and returns 1 when a row matched, or 0
     * when none did.
     */
    @Override
    public int updateEmail(Email email) {
        this.database.beginTransaction();
        try {
            int _total = 0;
            // handle throws on a constraint violation, which skips setTransactionSuccessful and
            // rolls the transaction back.
            _total += this.emailUpdateAdapter.handle(email);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes each Email by its (emailId, folderName) pair inside one transaction and returns how
     * many rows went. An Email that matches nothing adds 0, and an empty list returns 0.
     */
    @Override
    public int deleteEmails(List<Email> emails) {
        this.database.beginTransaction();
        try {
            int _total = 0;
            _total += this.emailDeleteAdapter.handleMultiple(emails);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overload that changes only body and snippet. Returns the number of rows changed: 1 when the
     * pair matched, 0 otherwise.
     */
    @Override
    public int updateEmail(String emailId, String folderName, String body, String snippet) {
        // The shared statement is acquired before the transaction and released in finally only
        // after endTransaction. This keeps another caller from reusing the compiled statement
        // while this one is still bound and running.
        final SupportSQLiteStatement _stmt = this.updateBodySnippetStatement.acquire();
        this.database.beginTransaction();
        try {
            // The SQL order of placeholders is what counts here, not the method's parameter order:
            // body fills slot 1 and snippet slot 2, while emailId and folderName, the first two
            // parameters, fill slots 3 and 4.
            if (body == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, body);
            }
            if (snippet == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, snippet);
            }
            if (emailId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, emailId);
            }
            if (folderName == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindString(4, folderName);
            }
            // executeUpdateDelete returns how many rows the UPDATE changed, and that count is
            // passed back to the caller unchanged.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // Releasing marks the cached statement as free again, so the next acquire can reuse it
            // without compiling the SQL again.
            this.updateBodySnippetStatement.release(_stmt);
        }
    }

    /**
     * Removes every row of one account in one folder and returns how many rows went.
     */
    @Override
    public int deleteAllEmailsInFolder(String folderName, String accountEmail) {
        final SupportSQLiteStatement _stmt = this.deleteByAccountAndFolderStatement.acquire();
        this.database.beginTransaction();
        try {
            // The method takes folderName first, but the SQL has accountEmail in slot 1 and
            // folderName in slot 2, so the bind indexes follow the SQL.
            if (accountEmail == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, accountEmail);
            }
            if (folderName == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, folderName);
            }
            // The result is the number of deleted rows; a null account or folder makes the WHERE
            // false for every row, so the result is 0.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByAccountAndFolderStatement.release(_stmt);
        }
    }

    /**
     * Removes the account's rows in every folder and returns the deleted count; a null account
     * binds NULL and deletes nothing.
     */
    @Override
    public int deleteEmailsByAccount(String accountEmail) {
        final SupportSQLiteStatement _stmt = this.deleteByAccountStatement.acquire();
        this.database.beginTransaction();
        try {
            if (accountEmail == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, accountEmail);
            }
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByAccountStatement.release(_stmt);
        }
    }

    /**
     * Removes only rows whose type is 2, in every account and folder. Nothing is bound because the
     * statement has no placeholders.
     */
    @Override
    public void deleteAllEmails() {
        final SupportSQLiteStatement _stmt = this.deleteType2Statement.acquire();
        this.database.beginTransaction();
        try {
            // The deleted-row count that executeUpdateDelete returns is discarded, so callers
            // cannot tell how many rows went.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteType2Statement.release(_stmt);
        }
    }

    /**
     * Deletes by id across every folder and returns the number of rows removed; with the same id
     * in two folders, the result is 2.
     */
    @Override
    public int deleteEmailById(String emailId) {
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        this.database.beginTransaction();
        try {
            if (emailId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, emailId);
            }
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Full-row read of one account's folder, keeping type 1 only, with the largest dateLong first.
     * Both filters use LIKE: '%' and '_' in an argument act as wildcards, and ASCII letters match
     * regardless of case, so "inbox" also matches a stored "INBOX" and "%" matches every folder. A
     * null argument binds NULL, and LIKE NULL is never true, so the result is then empty.
     */
    @Override
    public List<Email> getEmailsByFolder(String accountEmail, String folderName) {
        final String _sql = "SELECT * FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND type = 1 ORDER BY dateLong DESC";
        // The second argument is the number of bind slots. The query object comes from Room's
        // shared pool and must be released exactly once, which the finally block does after the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountEmail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountEmail);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        // Runs the query immediately on the calling thread, unlike the LiveData variants, which
        // run only when observed.
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks a name, for example after a
            // column is renamed in the table but not here.
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
            final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
            final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
            final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
            final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
            final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
            final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
            final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
            final int _cursorIndexOfCcAddress = _cursor.getColumnIndexOrThrow("ccAddress");
            final int _cursorIndexOfBccAddress = _cursor.getColumnIndexOrThrow("bccAddress");
            final int _cursorIndexOfAttachFiles = _cursor.getColumnIndexOrThrow("attachFiles");
            final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
            final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
            // getCount sizes the list to the number of matched rows, so it never has to grow while
            // rows are added.
            final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
            // moveToNext starts before the first row, so an empty result skips the loop and
            // returns an empty list, never null.
            while (_cursor.moveToNext()) {
                final Email _item;
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                // Each row becomes a fresh Email built from its id; every other field is assigned
                // from the row after construction.
                _item = new Email(_tmpEmailId);
                final boolean _tmpIsUnRead;
                final int _tmp;
                // getInt returns 0 for a NULL column, so a NULL flag reads as false, and any
                // non-zero stored value reads as true.
                _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                _tmpIsUnRead = _tmp != 0;
                _item.isUnRead = _tmpIsUnRead;
                final boolean _tmpIsFlagged;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                _tmpIsFlagged = _tmp_1 != 0;
                _item.isFlagged = _tmpIsFlagged;
                final boolean _tmpIsContainAttachment;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                _tmpIsContainAttachment = _tmp_2 != 0;
                _item.isContainAttachment = _tmpIsContainAttachment;
                final long _tmpDateLong;
                // dateLong and snoozedTime are read with getLong, the counterpart of the bindLong
                // used by the writers.
                _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                _item.dateLong = _tmpDateLong;
                final String _tmpSnippet;
                _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                _item.snippet = _tmpSnippet;
                final String _tmpSubject;
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                _item.subject = _tmpSubject;
                final String _tmpAccountEmail;
                _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                _item.accountEmail = _tmpAccountEmail;
                final String _tmpBody;
                _tmpBody = _cursor.getString(_cursorIndexOfBody);
                _item.body = _tmpBody;
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item.date = _tmpDate;
                final String _tmpFromAddress;
                _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                _item.fromAddress = _tmpFromAddress;
                final String _tmpFromName;
                _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                _item.fromName = _tmpFromName;
                final long _tmpSnoozedTime;
                _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                _item.snoozedTime = _tmpSnoozedTime;
                final String _tmpFolderName;
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                _item.folderName = _tmpFolderName;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.type = _tmpType;
                // The three contact columns and the attachment column are decoded from their
                // stored text. getString returns null for a NULL column, and that null goes to the
                // converter as it is.
                _item.toAddress =  ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                _item.ccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfCcAddress));
                _item.bccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfBccAddress));
                _item.attachFiles = EmailAttachmentConverter.jsonToAttachmentFiles(_cursor.getString(_cursorIndexOfAttachFiles));
                final String _tmpEmailServerId;
                _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
                _item.emailServerId = _tmpEmailServerId;
                final int _tmpSyncWithServerState;
                _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                _item.syncWithServerState = _tmpSyncWithServerState;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, because once released the query
            // object may be handed to another caller by the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lighter version of getEmailsByFolder with the same filters and order. It selects 16 columns
     * and leaves out body, ccAddress, bccAddress, attachFiles and emailServerId, so those fields
     * keep whatever Email(String) gives them. Passing such an object to updateEmail(Email) would
     * store those values over the row's real ones.
     */
    @Override
    public List<Email> getEmailsForAccount(String accountEmail, String folderName) {
        // The column order here differs from the table's, which is harmless because each index
        // below is looked up by name.
        final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND type = 1 ORDER BY dateLong DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountEmail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountEmail);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            // If a name listed here is removed from the SELECT, the lookup throws at query time,
            // so the projection and these names must change together.
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
            final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
            final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
            final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
            final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
            final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
            final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
            final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
            final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Email _item;
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item = new Email(_tmpEmailId);
                final boolean _tmpIsUnRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                _tmpIsUnRead = _tmp != 0;
                _item.isUnRead = _tmpIsUnRead;
                final boolean _tmpIsFlagged;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                _tmpIsFlagged = _tmp_1 != 0;
                _item.isFlagged = _tmpIsFlagged;
                final boolean _tmpIsContainAttachment;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                _tmpIsContainAttachment = _tmp_2 != 0;
                _item.isContainAttachment = _tmpIsContainAttachment;
                final String _tmpFolderName;
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                _item.folderName = _tmpFolderName;
                final long _tmpDateLong;
                _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                _item.dateLong = _tmpDateLong;
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item.date = _tmpDate;
                final String _tmpSnippet;
                _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                _item.snippet = _tmpSnippet;
                final String _tmpSubject;
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                _item.subject = _tmpSubject;
                final String _tmpAccountEmail;
                _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                _item.accountEmail = _tmpAccountEmail;
                final String _tmpFromAddress;
                _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                _item.fromAddress = _tmpFromAddress;
                final String _tmpFromName;
                _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                _item.fromName = _tmpFromName;
                // toAddress is the only contact list decoded in this reader; cc and bcc are not
                // selected.
                _item.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.type = _tmpType;
                final int _tmpSyncWithServerState;
                _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                _item.syncWithServerState = _tmpSyncWithServerState;
                final long _tmpSnoozedTime;
                _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                _item.snoozedTime = _tmpSnoozedTime;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads one email by exact (emailId, folderName) and returns null when no row matches. Unlike
     * the list readers, both arguments are compared with '=', so wildcards are literal and case
     * must match.
     */
    @Override
    public Email getEmailById(String emailId, String folderName) {
        final String _sql = "SELECT * FROM Email  WHERE emailId = ? AND folderName =?";
        // Two slots: the id and then the folder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (emailId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, emailId);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
            final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
            final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
            final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
            final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
            final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
            final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
            final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
            final int _cursorIndexOfCcAddress = _cursor.getColumnIndexOrThrow("ccAddress");
            final int _cursorIndexOfBccAddress = _cursor.getColumnIndexOrThrow("bccAddress");
            final int _cursorIndexOfAttachFiles = _cursor.getColumnIndexOrThrow("attachFiles");
            final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
            final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
            final Email _result;
            // moveToFirst returns false on an empty result, which leads to the null return. If
            // more than one row matched, only the first is read, and the SQL sets no order among
            // them.
            if(_cursor.moveToFirst()) {
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                // The same column-to-field copy as the list readers, done once for the single row.
                _result = new Email(_tmpEmailId);
                final boolean _tmpIsUnRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                _tmpIsUnRead = _tmp != 0;
                _result.isUnRead = _tmpIsUnRead;
                final boolean _tmpIsFlagged;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                _tmpIsFlagged = _tmp_1 != 0;
                _result.isFlagged = _tmpIsFlagged;
                final boolean _tmpIsContainAttachment;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                _tmpIsContainAttachment = _tmp_2 != 0;
                _result.isContainAttachment = _tmpIsContainAttachment;
                final long _tmpDateLong;
                _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                _result.dateLong = _tmpDateLong;
                final String _tmpSnippet;
                _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                _result.snippet = _tmpSnippet;
                final String _tmpSubject;
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                _result.subject = _tmpSubject;
                final String _tmpAccountEmail;
                _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                _result.accountEmail = _tmpAccountEmail;
                final String _tmpBody;
                _tmpBody = _cursor.getString(_cursorIndexOfBody);
                _result.body = _tmpBody;
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _result.date = _tmpDate;
                final String _tmpFromAddress;
                _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                _result.fromAddress = _tmpFromAddress;
                final String _tmpFromName;
                _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                _result.fromName = _tmpFromName;
                final long _tmpSnoozedTime;
                _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                _result.snoozedTime = _tmpSnoozedTime;
                final String _tmpFolderName;
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                _result.folderName = _tmpFolderName;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.type = _tmpType;
                _result.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                _result.ccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfCcAddress));
                _result.bccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfBccAddress));
                _result.attachFiles = EmailAttachmentConverter.jsonToAttachmentFiles(_cursor.getString(_cursorIndexOfAttachFiles));
                final String _tmpEmailServerId;
                _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
                _result.emailServerId = _tmpEmailServerId;
                final int _tmpSyncWithServerState;
                _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                _result.syncWithServerState = _tmpSyncWithServerState;
            } else {
                // A null result means no row matched; callers must check for it before using the
                // object.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads full rows for a set of ids within folders matched by LIKE, ordered by dateLong
     * descending rather than by the order of the ids. Ids with no stored row are simply absent
     * from the result, and listing an id twice does not return its row twice, because IN only
     * tests membership.
     */
    @Override
    public List<Email> getEmailsByIds( List<String> emailIds, String folderName) {
        // The SQL is assembled per call because the number of placeholders depends on the size of
        // the list.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Email WHERE emailId IN (");
        // A null emailIds throws NullPointerException here, before any query is built.
        final int _inputSize = emailIds.size();
        // Appends one '?' per id, separated by commas. For example, three ids give "IN (?,?,?) AND
        // folderName LIKE ?", with 4 slots in all; zero ids append nothing. SQLite limits how many
        // host parameters one statement may have, so a very long list makes the query fail.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND folderName LIKE ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY dateLong DESC");
        final String _sql = _stringBuilder.toString();
        // One slot per id plus the folder slot.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Ids fill slots 1 to n in list order; a null entry binds NULL, which matches no row under
        // IN.
        for (String _item : emailIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The index is set explicitly to the slot after the last id. With three ids, the folder
        // goes to slot 4.
        _argIndex = 1 + _inputSize;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
            final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
            final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
            final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
            final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
            final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
            final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
            final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
            final int _cursorIndexOfCcAddress = _cursor.getColumnIndexOrThrow("ccAddress");
            final int _cursorIndexOfBccAddress = _cursor.getColumnIndexOrThrow("bccAddress");
            final int _cursorIndexOfAttachFiles = _cursor.getColumnIndexOrThrow("attachFiles");
            final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
            final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
            final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
            // The loop variable is named _item_1 because _item is already the loop variable of the
            // binding loop above.
            while(_cursor.moveToNext()) {
                final Email _item_1;
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item_1 = new Email(_tmpEmailId);
                final boolean _tmpIsUnRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                _tmpIsUnRead = _tmp != 0;
                _item_1.isUnRead = _tmpIsUnRead;
                final boolean _tmpIsFlagged;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                _tmpIsFlagged = _tmp_1 != 0;
                _item_1.isFlagged = _tmpIsFlagged;
                final boolean _tmpIsContainAttachment;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                _tmpIsContainAttachment = _tmp_2 != 0;
                _item_1.isContainAttachment = _tmpIsContainAttachment;
                final long _tmpDateLong;
                _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                _item_1.dateLong = _tmpDateLong;
                final String _tmpSnippet;
                _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                _item_1.snippet = _tmpSnippet;
                final String _tmpSubject;
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                _item_1.subject = _tmpSubject;
                final String _tmpAccountEmail;
                _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                _item_1.accountEmail = _tmpAccountEmail;
                final String _tmpBody;
                _tmpBody = _cursor.getString(_cursorIndexOfBody);
                _item_1.body = _tmpBody;
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item_1.date = _tmpDate;
                final String _tmpFromAddress;
                _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                _item_1.fromAddress = _tmpFromAddress;
                final String _tmpFromName;
                _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                _item_1.fromName = _tmpFromName;
                final long _tmpSnoozedTime;
                _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                _item_1.snoozedTime = _tmpSnoozedTime;
                final String _tmpFolderName;
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                _item_1.folderName = _tmpFolderName;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item_1.type = _tmpType;
                _item_1.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                _item_1.ccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfCcAddress));
                _item_1.bccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfBccAddress));
                _item_1.attachFiles = EmailAttachmentConverter.jsonToAttachmentFiles(_cursor.getString(_cursorIndexOfAttachFiles));
                final String _tmpEmailServerId;
                _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
                _item_1.emailServerId = _tmpEmailServerId;
                final int _tmpSyncWithServerState;
                _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                _item_1.syncWithServerState = _tmpSyncWithServerState;
                _result.add(_item_1);
            }
            // The returned list is newly built, and the cursor and pooled query are released in
            // finally whether or not reading succeeds.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData for one account's folder, type 1 only, using the 16-column projection.
     * Arguments are bound now, but no query runs until the LiveData has an active observer;
     * compute then runs on a background executor and the list is delivered to observers.
     */
    @Override
    public LiveData<List<Email>> getEmails(String accountEmail, String folderName) {
        final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND type = 1 ORDER BY dateLong DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountEmail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountEmail);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        // The anonymous ComputableLiveData keeps _statement for its whole life, so the bound
        // account and folder are fixed; to watch another folder, call getEmails again to get a new
        // LiveData.
        return new ComputableLiveData<List<Email>>() {
            // Created on the first compute and kept afterwards, so each LiveData registers with
            // the tracker only once.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Email> compute() {
                if (_observer == null) {
                    // The observer is tied to the Email table as a whole, not to this query's
                    // filters, so a change to any row, even in another account or folder, causes a
                    // requery.
                    _observer = new InvalidationTracker.Observer("Email") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate marks the data stale; if the LiveData is active, compute
                            // runs again and observers receive the new list.
                            invalidate();
                        }
                    };
                    // Registration happens inside compute, so the tracker starts watching only
                    // after the LiveData is first observed.
                    database.getInvalidationTracker().addObserver(_observer);
                }
                // The same bound query is run on every compute, which is why it is not released in
                // finally here.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
                    final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
                    final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
                    final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
                    final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
                    final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
                    final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
                    final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
                    final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
                    final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
                    final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
                    final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
                    // Reads the current snapshot of matching rows into a new list; observers get a
                    // new list on every recompute.
                    final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Email _item;
                        final String _tmpEmailId;
                        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                        _item = new Email(_tmpEmailId);
                        final boolean _tmpIsUnRead;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                        _tmpIsUnRead = _tmp != 0;
                        _item.isUnRead = _tmpIsUnRead;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        _item.isFlagged = _tmpIsFlagged;
                        final boolean _tmpIsContainAttachment;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                        _tmpIsContainAttachment = _tmp_2 != 0;
                        _item.isContainAttachment = _tmpIsContainAttachment;
                        final String _tmpFolderName;
                        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                        _item.folderName = _tmpFolderName;
                        final long _tmpDateLong;
                        _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                        _item.dateLong = _tmpDateLong;
                        final String _tmpDate;
                        _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        _item.date = _tmpDate;
                        final String _tmpSnippet;
                        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                        _item.snippet = _tmpSnippet;
                        final String _tmpSubject;
                        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        _item.subject = _tmpSubject;
                        final String _tmpAccountEmail;
                        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                        _item.accountEmail = _tmpAccountEmail;
                        final String _tmpFromAddress;
                        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                        _item.fromAddress = _tmpFromAddress;
                        final String _tmpFromName;
                        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                        _item.fromName = _tmpFromName;
                        _item.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.type = _tmpType;
                        final int _tmpSyncWithServerState;
                        _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                        _item.syncWithServerState = _tmpSyncWithServerState;
                        final long _tmpSnoozedTime;
                        _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                        _item.snoozedTime = _tmpSnoozedTime;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the statement stays held for the next recompute.
                    _cursor.close();
                }
            }

            // The pooled query goes back to the pool only when the garbage collector finalizes
            // this object, so its return is delayed until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Full rows of one account's folder whose sync state is 1 and which have no server id, null or
     * empty, largest dateLong first. There is no type filter. For example, a row with
     * emailServerId '' and state 1 is returned here, one with a non-empty id and state 1 goes to
     * getPendingDraftUpdates instead, and state-0 rows appear in neither.
     */
    @Override
    public List<Email> getUnsyncedDrafts(String accountEmail, String folderName) {
        // The parentheses are needed because AND binds tighter than OR; without them, every row
        // with a NULL server id would match regardless of account, folder or sync state.
        final String _sql = "SELECT * FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND ( emailServerId IS NULL OR emailServerId = '' ) AND syncWithServerState = 1 ORDER BY dateLong DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountEmail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountEmail);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        // Runs immediately and returns a plain list; later changes to the table are not reflected
        // in it.
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
            final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
            final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
            final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
            final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
            final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
            final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
            final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
            final int _cursorIndexOfCcAddress = _cursor.getColumnIndexOrThrow("ccAddress");
            final int _cursorIndexOfBccAddress = _cursor.getColumnIndexOrThrow("bccAddress");
            final int _cursorIndexOfAttachFiles = _cursor.getColumnIndexOrThrow("attachFiles");
            final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
            final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
            final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Email _item;
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                // Copies all 21 columns, so the returned objects carry body and attachments and
                // can be written back whole.
                _item = new Email(_tmpEmailId);
                final boolean _tmpIsUnRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                _tmpIsUnRead = _tmp != 0;
                _item.isUnRead = _tmpIsUnRead;
                final boolean _tmpIsFlagged;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                _tmpIsFlagged = _tmp_1 != 0;
                _item.isFlagged = _tmpIsFlagged;
                final boolean _tmpIsContainAttachment;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                _tmpIsContainAttachment = _tmp_2 != 0;
                _item.isContainAttachment = _tmpIsContainAttachment;
                final long _tmpDateLong;
                _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                _item.dateLong = _tmpDateLong;
                final String _tmpSnippet;
                _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                _item.snippet = _tmpSnippet;
                final String _tmpSubject;
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                _item.subject = _tmpSubject;
                final String _tmpAccountEmail;
                _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                _item.accountEmail = _tmpAccountEmail;
                final String _tmpBody;
                _tmpBody = _cursor.getString(_cursorIndexOfBody);
                _item.body = _tmpBody;
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item.date = _tmpDate;
                final String _tmpFromAddress;
                _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                _item.fromAddress = _tmpFromAddress;
                final String _tmpFromName;
                _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                _item.fromName = _tmpFromName;
                final long _tmpSnoozedTime;
                _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                _item.snoozedTime = _tmpSnoozedTime;
                final String _tmpFolderName;
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                _item.folderName = _tmpFolderName;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.type = _tmpType;
                _item.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                _item.ccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfCcAddress));
                _item.bccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfBccAddress));
                _item.attachFiles = EmailAttachmentConverter.jsonToAttachmentFiles(_cursor.getString(_cursorIndexOfAttachFiles));
                final String _tmpEmailServerId;
                _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
                _item.emailServerId = _tmpEmailServerId;
                final int _tmpSyncWithServerState;
                _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                _item.syncWithServerState = _tmpSyncWithServerState;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Complement of getUnsyncedDrafts within the same account, folder and sync state 1: rows whose
     * emailServerId is neither null nor empty. Together the two queries cover every state-1 row in
     * the matched folders exactly once.
     */
    @Override
    public List<Email> getPendingDraftUpdates(String accountEmail, String folderName) {
        // The IS NOT NULL test is needed in its own right: comparing NULL with '' yields NULL
        // rather than true, so a row without a server id is never counted here.
        final String _sql = "SELECT * FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND emailServerId IS NOT NULL AND emailServerId != '' AND syncWithServerState = 1 ORDER BY dateLong DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountEmail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountEmail);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        // The cursor is read on the calling thread, like the other non-LiveData readers.
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
            final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
            final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
            final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
            final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
            final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
            final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
            final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
            final int _cursorIndexOfCcAddress = _cursor.getColumnIndexOrThrow("ccAddress");
            final int _cursorIndexOfBccAddress = _cursor.getColumnIndexOrThrow("bccAddress");
            final int _cursorIndexOfAttachFiles = _cursor.getColumnIndexOrThrow("attachFiles");
            final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
            final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
            final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Email _item;
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                // Full-row copy, so each pending Email includes its emailServerId.
                _item = new Email(_tmpEmailId);
                final boolean _tmpIsUnRead;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                _tmpIsUnRead = _tmp != 0;
                _item.isUnRead = _tmpIsUnRead;
                final boolean _tmpIsFlagged;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                _tmpIsFlagged = _tmp_1 != 0;
                _item.isFlagged = _tmpIsFlagged;
                final boolean _tmpIsContainAttachment;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                _tmpIsContainAttachment = _tmp_2 != 0;
                _item.isContainAttachment = _tmpIsContainAttachment;
                final long _tmpDateLong;
                _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                _item.dateLong = _tmpDateLong;
                final String _tmpSnippet;
                _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                _item.snippet = _tmpSnippet;
                final String _tmpSubject;
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                _item.subject = _tmpSubject;
                final String _tmpAccountEmail;
                _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                _item.accountEmail = _tmpAccountEmail;
                final String _tmpBody;
                _tmpBody = _cursor.getString(_cursorIndexOfBody);
                _item.body = _tmpBody;
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item.date = _tmpDate;
                final String _tmpFromAddress;
                _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                _item.fromAddress = _tmpFromAddress;
                final String _tmpFromName;
                _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                _item.fromName = _tmpFromName;
                final long _tmpSnoozedTime;
                _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                _item.snoozedTime = _tmpSnoozedTime;
                final String _tmpFolderName;
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                _item.folderName = _tmpFolderName;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.type = _tmpType;
                _item.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                _item.ccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfCcAddress));
                _item.bccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfBccAddress));
                _item.attachFiles = EmailAttachmentConverter.jsonToAttachmentFiles(_cursor.getString(_cursorIndexOfAttachFiles));
                final String _tmpEmailServerId;
                _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
                _item.emailServerId = _tmpEmailServerId;
                final int _tmpSyncWithServerState;
                _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                _item.syncWithServerState = _tmpSyncWithServerState;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * LiveData of rows with isUnRead = 1 in the matched account and folder, using the 16-column
     * projection. Unlike getEmails, it has no type filter, so unread rows of every type are
     * included.
     */
    @Override
    public LiveData<List<Email>> getUnreadEmails(String accountEmail, String folderName) {
        // The writers store true as 1, so '= 1' selects every row written as unread by this class.
        final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND isUnRead = 1 ORDER BY dateLong DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountEmail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountEmail);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        // Built like the getEmails LiveData: lazy observer registration, requery on any Email
        // table change, and query release on finalize.
        return new ComputableLiveData<List<Email>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Email> compute() {
                // The null check means only the first compute registers the observer; every later
                // recompute skips straight to the query.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Email") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addObserver(_observer);
                }
                // Runs the bound query again on each recompute, so a flag changed through
                // updateEmail drops the row from the next list.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
                    final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
                    final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
                    final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
                    final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
                    final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
                    final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
                    final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
                    final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
                    final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
                    final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
                    final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
                    final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Email _item;
                        final String _tmpEmailId;
                        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                        _item = new Email(_tmpEmailId);
                        final boolean _tmpIsUnRead;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                        _tmpIsUnRead = _tmp != 0;
                        _item.isUnRead = _tmpIsUnRead;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        _item.isFlagged = _tmpIsFlagged;
                        final boolean _tmpIsContainAttachment;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                        _tmpIsContainAttachment = _tmp_2 != 0;
                        _item.isContainAttachment = _tmpIsContainAttachment;
                        final String _tmpFolderName;
                        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                        _item.folderName = _tmpFolderName;
                        final long _tmpDateLong;
                        _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                        _item.dateLong = _tmpDateLong;
                        final String _tmpDate;
                        _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        _item.date = _tmpDate;
                        final String _tmpSnippet;
                        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                        _item.snippet = _tmpSnippet;
                        final String _tmpSubject;
                        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        _item.subject = _tmpSubject;
                        final String _tmpAccountEmail;
                        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                        _item.accountEmail = _tmpAccountEmail;
                        final String _tmpFromAddress;
                        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                        _item.fromAddress = _tmpFromAddress;
                        final String _tmpFromName;
                        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                        _item.fromName = _tmpFromName;
                        _item.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.type = _tmpType;
                        final int _tmpSyncWithServerState;
                        _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                        _item.syncWithServerState = _tmpSyncWithServerState;
                        final long _tmpSnoozedTime;
                        _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                        _item.snoozedTime = _tmpSnoozedTime;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query when the LiveData object is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * LiveData of a single full row found by exact (emailId, folderName). It delivers null while
     * no row matches, and a new object after every Email table change, including changes to
     * unrelated rows.
     */
    @Override
    public LiveData<Email> getEmailLiveData(String emailId, String folderName) {
        // Same SQL as getEmailById, but rerun whenever the tracker reports a change.
        final String _sql = "SELECT * FROM Email  WHERE emailId = ? AND folderName =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (emailId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, emailId);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        // If the row is deleted while observed, the next compute finds nothing and observers
        // receive null.
        return new ComputableLiveData<Email>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected Email compute() {
                if (_observer == null) {
                    // The observer watches the whole Email table, not just this row.
                    _observer = new InvalidationTracker.Observer("Email") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
                    final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
                    final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
                    final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
                    final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
                    final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
                    final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
                    final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
                    final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
                    final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
                    final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
                    final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
                    final int _cursorIndexOfCcAddress = _cursor.getColumnIndexOrThrow("ccAddress");
                    final int _cursorIndexOfBccAddress = _cursor.getColumnIndexOrThrow("bccAddress");
                    final int _cursorIndexOfAttachFiles = _cursor.getColumnIndexOrThrow("attachFiles");
                    final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
                    final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
                    final Email _result;
                    // Only the first matching row is read; no ORDER BY decides which one if
                    // several match.
                    if(_cursor.moveToFirst()) {
                        final String _tmpEmailId;
                        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                        _result = new Email(_tmpEmailId);
                        final boolean _tmpIsUnRead;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                        _tmpIsUnRead = _tmp != 0;
                        _result.isUnRead = _tmpIsUnRead;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        _result.isFlagged = _tmpIsFlagged;
                        final boolean _tmpIsContainAttachment;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                        _tmpIsContainAttachment = _tmp_2 != 0;
                        _result.isContainAttachment = _tmpIsContainAttachment;
                        final long _tmpDateLong;
                        _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                        _result.dateLong = _tmpDateLong;
                        final String _tmpSnippet;
                        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                        _result.snippet = _tmpSnippet;
                        final String _tmpSubject;
                        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        _result.subject = _tmpSubject;
                        final String _tmpAccountEmail;
                        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                        _result.accountEmail = _tmpAccountEmail;
                        final String _tmpBody;
                        _tmpBody = _cursor.getString(_cursorIndexOfBody);
                        _result.body = _tmpBody;
                        final String _tmpDate;
                        _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        _result.date = _tmpDate;
                        final String _tmpFromAddress;
                        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                        _result.fromAddress = _tmpFromAddress;
                        final String _tmpFromName;
                        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                        _result.fromName = _tmpFromName;
                        final long _tmpSnoozedTime;
                        _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                        _result.snoozedTime = _tmpSnoozedTime;
                        final String _tmpFolderName;
                        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                        _result.folderName = _tmpFolderName;
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _result.type = _tmpType;
                        _result.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                        _result.ccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfCcAddress));
                        _result.bccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfBccAddress));
                        _result.attachFiles = EmailAttachmentConverter.jsonToAttachmentFiles(_cursor.getString(_cursorIndexOfAttachFiles));
                        final String _tmpEmailServerId;
                        _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
                        _result.emailServerId = _tmpEmailServerId;
                        final int _tmpSyncWithServerState;
                        _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                        _result.syncWithServerState = _tmpSyncWithServerState;
                    } else {
                        // null is delivered to observers as an ordinary value, so they must handle
                        // it.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Same pooled-query lifetime as the list LiveData: released at finalization.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * LiveData of rows with isFlagged = 1 in the matched account and folder, largest dateLong
     * first. It has no type filter and uses the 16-column projection, so body and attachments are
     * not loaded.
     */
    @Override
    public LiveData<List<Email>> getFlaggedEmails(String accountEmail, String folderName) {
        final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND isFlagged = 1 ORDER BY dateLong DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountEmail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountEmail);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        // The observer, query reuse and finalize release work as in getEmails.
        return new ComputableLiveData<List<Email>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Email> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Email") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addObserver(_observer);
                }
                // Each recompute reads a fresh snapshot through the same bound query.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
                    final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
                    final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
                    final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
                    final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
                    final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
                    final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
                    final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
                    final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
                    final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
                    final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
                    final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
                    final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Email _item;
                        final String _tmpEmailId;
                        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                        _item = new Email(_tmpEmailId);
                        final boolean _tmpIsUnRead;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                        _tmpIsUnRead = _tmp != 0;
                        _item.isUnRead = _tmpIsUnRead;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        _item.isFlagged = _tmpIsFlagged;
                        final boolean _tmpIsContainAttachment;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                        _tmpIsContainAttachment = _tmp_2 != 0;
                        _item.isContainAttachment = _tmpIsContainAttachment;
                        final String _tmpFolderName;
                        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                        _item.folderName = _tmpFolderName;
                        final long _tmpDateLong;
                        _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                        _item.dateLong = _tmpDateLong;
                        final String _tmpDate;
                        _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        _item.date = _tmpDate;
                        final String _tmpSnippet;
                        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                        _item.snippet = _tmpSnippet;
                        final String _tmpSubject;
                        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        _item.subject = _tmpSubject;
                        final String _tmpAccountEmail;
                        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                        _item.accountEmail = _tmpAccountEmail;
                        final String _tmpFromAddress;
                        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                        _item.fromAddress = _tmpFromAddress;
                        final String _tmpFromName;
                        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                        _item.fromName = _tmpFromName;
                        _item.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.type = _tmpType;
                        final int _tmpSyncWithServerState;
                        _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                        _item.syncWithServerState = _tmpSyncWithServerState;
                        final long _tmpSnoozedTime;
                        _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                        _item.snoozedTime = _tmpSnoozedTime;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * LiveData of rows with isContainAttachment = 1. The attachFiles column itself is not
     * selected, so each returned object says it has attachments without listing them; getEmailById
     * or getEmailsByIds loads the list.
     */
    @Override
    public LiveData<List<Email>> getEmailsWithAttachments(String accountEmail, String folderName) {
        final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND isContainAttachment = 1 ORDER BY dateLong DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountEmail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountEmail);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        // Recomputed on any change to the Email table, like the other LiveData readers.
        return new ComputableLiveData<List<Email>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Email> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Email") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addObserver(_observer);
                }
                // The flag selects the rows, but only the 16 projected columns are copied into
                // each Email.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
                    final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
                    final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
                    final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
                    final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
                    final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
                    final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
                    final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
                    final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
                    final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
                    final int _cursorIndexOfToAddress = _cursor.getColumnIndexOrThrow("toAddress");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndexOrThrow("syncWithServerState");
                    final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndexOrThrow("snoozedTime");
                    final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Email _item;
                        final String _tmpEmailId;
                        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                        _item = new Email(_tmpEmailId);
                        final boolean _tmpIsUnRead;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
                        _tmpIsUnRead = _tmp != 0;
                        _item.isUnRead = _tmpIsUnRead;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        _item.isFlagged = _tmpIsFlagged;
                        final boolean _tmpIsContainAttachment;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
                        _tmpIsContainAttachment = _tmp_2 != 0;
                        _item.isContainAttachment = _tmpIsContainAttachment;
                        final String _tmpFolderName;
                        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
                        _item.folderName = _tmpFolderName;
                        final long _tmpDateLong;
                        _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                        _item.dateLong = _tmpDateLong;
                        final String _tmpDate;
                        _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        _item.date = _tmpDate;
                        final String _tmpSnippet;
                        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                        _item.snippet = _tmpSnippet;
                        final String _tmpSubject;
                        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        _item.subject = _tmpSubject;
                        final String _tmpAccountEmail;
                        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                        _item.accountEmail = _tmpAccountEmail;
                        final String _tmpFromAddress;
                        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
                        _item.fromAddress = _tmpFromAddress;
                        final String _tmpFromName;
                        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
                        _item.fromName = _tmpFromName;
                        _item.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.type = _tmpType;
                        final int _tmpSyncWithServerState;
                        _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
                        _item.syncWithServerState = _tmpSyncWithServerState;
                        final long _tmpSnoozedTime;
                        _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
                        _item.snoozedTime = _tmpSnoozedTime;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is held until finalization, as in the other LiveData readers.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }



    /**
     * Returns only the ids of one account's folder, with LIKE matching and no type filter or
     * ordering, so the list order is whatever SQLite produces.
     */
    @Override
    public List<String> getEmailIdsInFolder(String accountEmail, String folderName) {
        // Without a type filter this counts every row in the matched folders, not just the type-1
        // rows the list readers show.
        final String _sql = "SELECT emailId FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountEmail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountEmail);
        }
        _argIndex = 2;
        if (folderName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderName);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // The projection has a single column, so position 0 is read directly with no
                // lookup by name.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs a query built by the caller and maps each row by column name, so a projection with any
     * subset of Email's columns works. Column aliases must equal field names to be picked up. The
     * observer watches only the Email table, so changes to other tables used by the query cause no
     * requery.
     */
    @Override
    public LiveData<List<Email>> rawQuery(final SupportSQLiteQuery query) {
        // Unlike the other LiveData readers there is no finalize release, because this class does
        // not own the query object.
        return new ComputableLiveData<List<Email>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Email> compute() {
                // Registered once, on the first compute, like the other LiveData readers.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Email") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addObserver(_observer);
                }
                // The query is executed again on each recompute, so its bound arguments must stay
                // valid for the LiveData's lifetime.
                final Cursor _cursor = database.query(query);
                try {
                    final List<Email> _result = new ArrayList<>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Email _item;
                        // Each call to cursorToEmail reads the row at the cursor's current
                        // position.
                        _item = cursorToEmail(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    /**
     * Copies the current cursor row into a new Email, tolerating missing columns: getColumnIndex
     * returns -1 for a name not in the result, and that field is then left as Email(String) sets
     * it. The caller must have positioned the cursor. Indexes are looked up again on every call,
     * so once per row when used from rawQuery.
     */
    private Email cursorToEmail(Cursor _cursor) {
        final int _cursorIndexOfEmailId = _cursor.getColumnIndex("emailId");
        final int _cursorIndexOfIsUnRead = _cursor.getColumnIndex("isUnRead");
        final int _cursorIndexOfIsFlagged = _cursor.getColumnIndex("isFlagged");
        final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndex("isContainAttachment");
        final int _cursorIndexOfDateLong = _cursor.getColumnIndex("dateLong");
        final int _cursorIndexOfSnippet = _cursor.getColumnIndex("snippet");
        final int _cursorIndexOfSubject = _cursor.getColumnIndex("subject");
        final int _cursorIndexOfAccountEmail = _cursor.getColumnIndex("accountEmail");
        final int _cursorIndexOfBody = _cursor.getColumnIndex("body");
        final int _cursorIndexOfDate = _cursor.getColumnIndex("date");
        final int _cursorIndexOfFromAddress = _cursor.getColumnIndex("fromAddress");
        final int _cursorIndexOfFromName = _cursor.getColumnIndex("fromName");
        final int _cursorIndexOfSnoozedTime = _cursor.getColumnIndex("snoozedTime");
        final int _cursorIndexOfFolderName = _cursor.getColumnIndex("folderName");
        final int _cursorIndexOfType = _cursor.getColumnIndex("type");
        final int _cursorIndexOfToAddress = _cursor.getColumnIndex("toAddress");
        final int _cursorIndexOfCcAddress = _cursor.getColumnIndex("ccAddress");
        final int _cursorIndexOfBccAddress = _cursor.getColumnIndex("bccAddress");
        final int _cursorIndexOfAttachFiles = _cursor.getColumnIndex("attachFiles");
        final int _cursorIndexOfEmailServerId = _cursor.getColumnIndex("emailServerId");
        final int _cursorIndexOfSyncWithServerState = _cursor.getColumnIndex("syncWithServerState");
        final String _tmpEmailId;
        // Without an emailId column, the Email is built with a null id; for example "SELECT
        // subject FROM Email" yields objects whose only assigned field is subject.
        _tmpEmailId = _cursorIndexOfEmailId == -1 ? null : _cursor.getString(_cursorIndexOfEmailId);
        final Email _result = new Email(_tmpEmailId);
        // Each field is copied only when its column exists, so a projected row never throws for a
        // missing name.
        if (_cursorIndexOfIsUnRead!= -1) {
            final boolean _tmpIsUnRead;
            final int _tmp;
            // A present but NULL flag reads as 0 and so as false, as in the other readers.
            _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
            _tmpIsUnRead = _tmp != 0;
            _result.isUnRead = _tmpIsUnRead;
        }
        if (_cursorIndexOfIsFlagged!= -1) {
            final boolean _tmpIsFlagged;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
            _tmpIsFlagged = _tmp_1 != 0;
            _result.isFlagged = _tmpIsFlagged;
        }
        if (_cursorIndexOfIsContainAttachment != -1) {
            final boolean _tmpIsContainAttachment;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
            _tmpIsContainAttachment = _tmp_2 != 0;
            _result.isContainAttachment = _tmpIsContainAttachment;
        }
        // Numeric columns are read with getLong, matching how the writers stored them.
        if (_cursorIndexOfDateLong != -1) {
            long _tmpDateLong;
            _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
            _result.dateLong = _tmpDateLong;
        }
        if (_cursorIndexOfSnippet != -1) {
            String _tmpSnippet;
            _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
            _result.snippet = _tmpSnippet;
        }
        if (_cursorIndexOfSubject != -1) {
            String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _result.subject = _tmpSubject;
        }
        if (_cursorIndexOfAccountEmail != -1) {
            String _tmpAccountEmail;
            _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
            _result.accountEmail = _tmpAccountEmail;
        }
        if (_cursorIndexOfBody != -1) {
            String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _result.body = _tmpBody;
        }
        if (_cursorIndexOfDate != -1) {
            String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _result.date = _tmpDate;
        }
        if (_cursorIndexOfFromAddress != -1) {
            String _tmpFromAddress;
            _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
            _result.fromAddress = _tmpFromAddress;
        }
        if (_cursorIndexOfFromName != -1) {
            String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            _result.fromName = _tmpFromName;
        }
        if (_cursorIndexOfSnoozedTime != -1) {
            long _tmpSnoozedTime;
            _tmpSnoozedTime = _cursor.getLong(_cursorIndexOfSnoozedTime);
            _result.snoozedTime = _tmpSnoozedTime;
        }
        if (_cursorIndexOfFolderName != -1) {
            String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            _result.folderName = _tmpFolderName;
        }
        if (_cursorIndexOfType != -1) {
            int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.type = _tmpType;
        }
        // Contact and attachment columns are decoded only when present; a NULL value reaches the
        // converter as null.
        if (_cursorIndexOfToAddress != -1) {
            _result.toAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfToAddress));
        }
        if (_cursorIndexOfCcAddress != -1) {
            _result.ccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfCcAddress));
        }
        if (_cursorIndexOfBccAddress != -1) {
            _result.bccAddress = ContactConverter.jsonToContacts(_cursor.getString(_cursorIndexOfBccAddress));
        }
        if (_cursorIndexOfAttachFiles != -1) {
            _result.attachFiles = EmailAttachmentConverter.jsonToAttachmentFiles(_cursor.getString(_cursorIndexOfAttachFiles));
        }
        if (_cursorIndexOfEmailServerId != -1) {
            String _tmpEmailServerId;
            _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
            _result.emailServerId = _tmpEmailServerId;
        }
        // syncWithServerState is the last field checked; any column the query does not select
        // keeps its constructor value.
        if (_cursorIndexOfSyncWithServerState != -1) {
            int _tmpSyncWithServerState;
            _tmpSyncWithServerState = _cursor.getInt(_cursorIndexOfSyncWithServerState);
            _result.syncWithServerState = _tmpSyncWithServerState;
        }
        // Always returns a new object, never null, even when none of the columns were found.
        return _result;
    }
}
