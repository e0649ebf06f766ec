/*
 * Implements SignatureDao over a Room database, mapping a Signature's accountEmail and signature
 * fields onto the Signature table. The constructor prepares insert, delete and update statements
 * tied to that database, each with a bind method that fills the statement's placeholders from one
 * entity. insert is the only public operation. It runs the replacing insert inside a transaction
 * and returns the row id.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.Signature;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public class SignatureDaoImpl implements SignatureDao {
    /**
     * Every adapter below compiles its SQL against this same database and runs inside its
     * transactions.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSignature;
    /**
     * This second insert adapter differs from the first only in its conflict rule: OR ABORT fails
     * on a key clash instead of replacing the row.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSignature_1;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSignature;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSignature;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSignature;

    public SignatureDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSignature = new EntityInsertionAdapter<Signature>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Signature value) {
                // Placeholders are 1-based and follow the column order in createQuery. Null fields
                // are bound as SQL NULL because bindString rejects null.
                if (value.accountEmail == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.accountEmail);
                }
                if (value.signature == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.signature);
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes on a unique or primary key is deleted and
                // this one is inserted in its place.
                return "INSERT OR REPLACE INTO `Signature`(`accountEmail`,`signature`) VALUES (?,?)";
            }
        };
        this.__insertionAdapterOfSignature_1 = new EntityInsertionAdapter<Signature>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Signature value) {
                if (value.accountEmail == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.accountEmail);
                }
                if (value.signature == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.signature);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Signature`(`accountEmail`,`signature`) VALUES (?,?)";
            }
        };
        this.__deletionAdapterOfSignature = new EntityDeletionOrUpdateAdapter<Signature>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Signature value) {
                // Only accountEmail is bound, so the delete matches rows by account regardless of
                // their signature text.
                if (value.accountEmail == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.accountEmail);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Signature` WHERE `accountEmail` = ?";
            }
        };
        this.__updateAdapterOfSignature = new EntityDeletionOrUpdateAdapter<Signature>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Signature value) {
                if (value.accountEmail == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.accountEmail);
                }
                if (value.signature == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.signature);
                }
                // accountEmail is bound twice: placeholder 1 sets the column and placeholder 3
                // selects the row, so the key is rewritten to the same value.
                if (value.accountEmail == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.accountEmail);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Signature` SET `accountEmail` = ?,`signature` = ? WHERE `accountEmail` = ?";
            }
        };
        // Holds one compiled UPDATE that sets only the signature text for a given account. Room
        // reuses this statement object across calls.
        this.__preparedStmtOfUpdateSignature = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Signature SET signature = ? WHERE accountEmail = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(Signature signature) {
        // setTransactionSuccessful runs only after the insert returns. An exception skips it, and
        // endTransaction in the finally block then rolls the insert back; otherwise the insert is
        // committed.
        __db.beginTransaction();
        try {
            // insertAndReturnId returns the SQLite rowid of the written row.
            long _result = __insertionAdapterOfSignature.insertAndReturnId(signature);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
