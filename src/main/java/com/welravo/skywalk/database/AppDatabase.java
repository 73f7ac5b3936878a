/*
 * Declares the app's Room database over six entity tables at schema version 4 and hands out one
 * shared instance of it. getInstance builds the database on its first call, from the application
 * context and under the file name spdgt_dbs, with the three migrations chained so that a file at
 * version 1, 2 or 3 is upgraded step by step to 4. Later calls return the same object until
 * destroyInstance drops it. Callers reach the tables through the abstract DAO accessors, which the
 * concrete subclass implements.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.welravo.skywalk.url.student.ProfileModel;
import com.welravo.skywalk.url.teacher.TProfile;
import com.welravo.skywalk.url.teacher.TeacherClass;

/**
 * Raising version needs a Migration from the old number added in getInstance, or Room has no path
 * to upgrade an installed file and refuses to open it; exportSchema=false means no schema file is
 * written at build time.
 */
@Database(entities = {ProfileModel.class, TProfile.class, TeacherClass.class,
        StorageModel.class, NotificationModel.class,PaymentModel.class}, version = 4, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Null until the first getInstance call, and null again after destroyInstance.
    private static AppDatabase instance;

    public abstract ProfileDao profileDao();

    public abstract TProfileDao tProfileDao();

    public abstract StorageDao storageDao();

    public abstract PaymentDao paymentDao();

    public abstract TClassDao classDao();

    public abstract NotificationDao notificationDao();


    // getApplicationContext keeps the long-lived database from holding on to an Activity that a
    // caller passes in as context.
    public static AppDatabase getInstance(final Context context) {
        if (instance == null) {
            instance =
                    Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                            "spdgt_dbs")
                            .addMigrations(MIGRATION_1_2)
                            .addMigrations(MIGRATION_2_3)
                            .addMigrations(MIGRATION_3_4)
                            .build();
        }
        return instance;
    }

    // Only clears the reference and does not close the database; the next getInstance call builds
    // a new database object.
    public static void destroyInstance() {
        instance = null;
    }

    // Version 1 to 2 adds a nullable fileType column, so rows that already exist hold NULL in it.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE " + "storage_attachment "
                    + " ADD COLUMN fileType TEXT");
        }
    };

    // Version 2 to 3 adds a nullable fileDate column, so a file that starts at version 1 gets
    // fileType here and then fileDate.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE " + "storage_attachment "
                    + " ADD COLUMN fileDate TEXT");
        }
    };

    // Version 3 to 4 creates payment_transactions; its names, types and NOT NULL flags must match
    // what validateMigration in the subclass expects (pay_user_id INTEGER NOT NULL, for example),
    // or opening an upgraded file fails.
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE payment_transactions"
                    + " (pay_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "pay_user_id INTEGER NOT NULL,"
                    + "response TEXT,"
                    + "transaction_id TEXT,"
                    + " last_update TEXT)");
        }
    };


    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return null;
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return null;
    }

    @Override
    public void clearAllTables() {

    }
}
