/*
 * Holds one process-wide Room database, opened from the application context in a file named
 * email.db, and hands out its seven data access objects. getInstance builds the database lazily on
 * the first call. It registers the version 1 to 2 migration, so an existing version-1 file keeps
 * its rows instead of failing Room's schema check.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.BaseApplication;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

public abstract class EmailDatabase extends RoomDatabase {
    /**
     * volatile so a thread that skips the lock in getInstance sees a fully built database rather
     * than a partly published reference.
     */
    private static volatile EmailDatabase instance;

    // Adds the snooze time column to the Email table.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get 0 in the new column, which matches the NOT NULL snoozedTime that
            // the version-2 schema check expects.
            database.execSQL("ALTER TABLE Email  ADD COLUMN snoozedTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * Double-checked locking: the outer null test avoids the lock once the database exists, and
     * the inner test stops two racing threads from each building a database on the same file.
     */
    public static EmailDatabase getInstance() {
        if (instance == null) {
            synchronized (EmailDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(
                            BaseApplication.getInstance(),
                            EmailDatabase.class, "email.db")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }

        }
        return instance;
    }

    public abstract AccountDao getAccountDao();

    public abstract EmailDao getEmailDao();

    public abstract ContactDao getContactDao();

    public abstract BlackContactDao getBlackContactDao();

    public abstract EmailDeleteDao getEmailDeleteDao();

    public abstract EmailActionDao getEmailActionDao();

    public abstract SignatureDao getSignatureDao();
}
