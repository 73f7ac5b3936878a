/*
 * Implements AppDatabase for Room: SQL that creates, drops and empties the six tables, the
 * expected shape of each table, and lazily built DAO objects. createOpenHelper wraps a
 * RoomOpenHelper delegate in the SQLite helper taken from the configuration. Room then calls
 * createAllTables for a new file, runs the registered migrations followed by validateMigration for
 * an older one, and calls onOpen on every open. The same six table names appear in
 * createAllTables, dropAllTables, validateMigration, createInvalidationTracker and clearAllTables,
 * and all of them must change together when an entity changes.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room.databaseBuilder finds this class by appending _Impl to AppDatabase's name and creates it by
 * reflection, so the class name and its no-argument constructor must stay as they are.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is set once by its getter; volatile lets a thread on the
   * getter's unlocked path see a fully built object that another thread published.
   */
  private volatile ProfileDao _profileDao;

  private volatile TProfileDao _tProfileDao;

  private volatile StorageDao _storageDao;

  private volatile PaymentDao _paymentDao;

  private volatile TClassDao _tClassDao;

  private volatile NotificationDao _notificationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 given to the delegate is the schema version being opened, and it must equal the
    // version in AppDatabase's @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a brand-new file and already uses the version-4 columns, so a fresh
        // install never runs the migrations; IF NOT EXISTS leaves an existing table alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_profile` (`profile_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolName` TEXT, `telephone` TEXT, `email` TEXT, `className` TEXT, `sectionName` TEXT, `firstName` TEXT, `middleName` TEXT, `lastName` TEXT, `studentDob` TEXT, `studentPob` TEXT, `gender` TEXT, `aadhaarNo` TEXT, `bloodGroup` TEXT, `resAddress` TEXT, `resCity` TEXT, `resPincode` TEXT, `resTelephone` TEXT, `idStudent` TEXT, `idSchool` TEXT, `idFinancialYear` TEXT, `admissionNo` TEXT, `idClass` TEXT, `idSection` TEXT, `ecNo` TEXT, `photo` TEXT, `financialYearName` TEXT, `motherTounge` TEXT, `contactPerson` TEXT, `father_fname` TEXT, `father_lname` TEXT, `father_dob` TEXT, `father_qualification` TEXT, `father_occupation` TEXT, `father_designation` TEXT, `father_company` TEXT, `father_workloc` TEXT, `father_telephone` TEXT, `father_mobile` TEXT, `father_email` TEXT, `mother_fname` TEXT, `mother_lname` TEXT, `mother_dob` TEXT, `mother_qualification` TEXT, `mother_occupation` TEXT, `mother_designation` TEXT, `mother_company` TEXT, `mother_workloc` TEXT, `mother_telephone` TEXT, `mother_mobile` TEXT, `mother_email` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `teacher_profile` (`tprofile_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idTeacher` INTEGER, `idSchool` TEXT, `idType` TEXT, `enrollmentNo` TEXT, `firstName` TEXT, `lastName` TEXT, `guardianName` TEXT, `photo` TEXT, `address` TEXT, `mobile` TEXT, `email` TEXT, `dob` TEXT, `doj` TEXT, `schoolName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `teacher_class` (`class_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `className` TEXT, `sectionName` TEXT, `idClass` TEXT, `idSection` TEXT, `idTeacherClass` TEXT, `idSchool` TEXT, `idTeacher` TEXT)");
        // fileType and fileDate are the columns that MIGRATION_1_2 and MIGRATION_2_3 add, so a
        // fresh table and an upgraded one end up with the same six columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `storage_attachment` (`store_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idFile` TEXT, `storageLocation` TEXT, `storageType` TEXT, `fileType` TEXT, `fileDate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`notification_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dateNotification` TEXT, `msgNotification` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `payment_transactions` (`pay_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pay_user_id` INTEGER NOT NULL, `response` TEXT, `transaction_id` TEXT, `last_update` TEXT)");
        // Room's bookkeeping table; the hash row written next must equal the first hash string
        // passed to RoomOpenHelper below, and Room compares the stored value on each open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"99956b29a1060ea4eaecc6741809e506\")");
      }

      // Drops the six entity tables but keeps room_master_table; Room's helper calls this only
      // before rebuilding with createAllTables, and getInstance does not enable that fallback.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_profile`");
        _db.execSQL("DROP TABLE IF EXISTS `teacher_profile`");
        _db.execSQL("DROP TABLE IF EXISTS `teacher_class`");
        _db.execSQL("DROP TABLE IF EXISTS `storage_attachment`");
        _db.execSQL("DROP TABLE IF EXISTS `notification`");
        _db.execSQL("DROP TABLE IF EXISTS `payment_transactions`");
      }

      // Runs after createAllTables on a new file and passes the event to each registered callback
      // in list order; the null check covers a database built with no callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection on RoomDatabase before the tracker is set up and before
        // callbacks run, so code reached from a callback finds it set.
        mDatabase = _db;
        // Sets up change tracking on this connection for the tables named in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after the migrations have finished. For each table it builds the expected TableInfo,
      // reads the actual one from the file, and throws IllegalStateException with both shapes at
      // the first mismatch. Equality covers each column's name, type, not-null flag and
      // primary-key position, plus foreign keys. Example: a file at version 2 gets MIGRATION_2_3
      // and then MIGRATION_3_4, after which storage_attachment must hold exactly the six columns
      // listed below and payment_transactions the five listed last.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // 51 is only the map's initial capacity, one slot per column; entries are keyed by column
        // name, so the order of the put calls does not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsUserProfile = new HashMap<String, TableInfo.Column>(51);
        // Column arguments are name, type, not-null and primary-key position: 1 marks the single
        // key column and 0 every other column, and the key is not-null to match its NOT NULL in
        // createAllTables.
        _columnsUserProfile.put("profile_uid", new TableInfo.Column("profile_uid", "INTEGER", true, 1));
        _columnsUserProfile.put("schoolName", new TableInfo.Column("schoolName", "TEXT", false, 0));
        _columnsUserProfile.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0));
        _columnsUserProfile.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUserProfile.put("className", new TableInfo.Column("className", "TEXT", false, 0));
        _columnsUserProfile.put("sectionName", new TableInfo.Column("sectionName", "TEXT", false, 0));
        _columnsUserProfile.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsUserProfile.put("middleName", new TableInfo.Column("middleName", "TEXT", false, 0));
        _columnsUserProfile.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsUserProfile.put("studentDob", new TableInfo.Column("studentDob", "TEXT", false, 0));
        _columnsUserProfile.put("studentPob", new TableInfo.Column("studentPob", "TEXT", false, 0));
        _columnsUserProfile.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsUserProfile.put("aadhaarNo", new TableInfo.Column("aadhaarNo", "TEXT", false, 0));
        _columnsUserProfile.put("bloodGroup", new TableInfo.Column("bloodGroup", "TEXT", false, 0));
        _columnsUserProfile.put("resAddress", new TableInfo.Column("resAddress", "TEXT", false, 0));
        _columnsUserProfile.put("resCity", new TableInfo.Column("resCity", "TEXT", false, 0));
        _columnsUserProfile.put("resPincode", new TableInfo.Column("resPincode", "TEXT", false, 0));
        _columnsUserProfile.put("resTelephone", new TableInfo.Column("resTelephone", "TEXT", false, 0));
        _columnsUserProfile.put("idStudent", new TableInfo.Column("idStudent", "TEXT", false, 0));
        _columnsUserProfile.put("idSchool", new TableInfo.Column("idSchool", "TEXT", false, 0));
        _columnsUserProfile.put("idFinancialYear", new TableInfo.Column("idFinancialYear", "TEXT", false, 0));
        _columnsUserProfile.put("admissionNo", new TableInfo.Column("admissionNo", "TEXT", false, 0));
        _columnsUserProfile.put("idClass", new TableInfo.Column("idClass", "TEXT", false, 0));
        _columnsUserProfile.put("idSection", new TableInfo.Column("idSection", "TEXT", false, 0));
        _columnsUserProfile.put("ecNo", new TableInfo.Column("ecNo", "TEXT", false, 0));
        _columnsUserProfile.put("photo", new TableInfo.Column("photo", "TEXT", false, 0));
        _columnsUserProfile.put("financialYearName", new TableInfo.Column("financialYearName", "TEXT", false, 0));
        _columnsUserProfile.put("motherTounge", new TableInfo.Column("motherTounge", "TEXT", false, 0));
        _columnsUserProfile.put("contactPerson", new TableInfo.Column("contactPerson", "TEXT", false, 0));
        _columnsUserProfile.put("father_fname", new TableInfo.Column("father_fname", "TEXT", false, 0));
        _columnsUserProfile.put("father_lname", new TableInfo.Column("father_lname", "TEXT", false, 0));
        _columnsUserProfile.put("father_dob", new TableInfo.Column("father_dob", "TEXT", false, 0));
        _columnsUserProfile.put("father_qualification", new TableInfo.Column("father_qualification", "TEXT", false, 0));
        _columnsUserProfile.put("father_occupation", new TableInfo.Column("father_occupation", "TEXT", false, 0));
        _columnsUserProfile.put("father_designation", new TableInfo.Column("father_designation", "TEXT", false, 0));
        _columnsUserProfile.put("father_company", new TableInfo.Column("father_company", "TEXT", false, 0));
        _columnsUserProfile.put("father_workloc", new TableInfo.Column("father_workloc", "TEXT", false, 0));
        _columnsUserProfile.put("father_telephone", new TableInfo.Column("father_telephone", "TEXT", false, 0));
        _columnsUserProfile.put("father_mobile", new TableInfo.Column("father_mobile", "TEXT", false, 0));
        _columnsUserProfile.put("father_email", new TableInfo.Column("father_email", "TEXT", false, 0));
        _columnsUserProfile.put("mother_fname", new TableInfo.Column("mother_fname", "TEXT", false, 0));
        _columnsUserProfile.put("mother_lname", new TableInfo.Column("mother_lname", "TEXT", false, 0));
        _columnsUserProfile.put("mother_dob", new TableInfo.Column("mother_dob", "TEXT", false, 0));
        _columnsUserProfile.put("mother_qualification", new TableInfo.Column("mother_qualification", "TEXT", false, 0));
        _columnsUserProfile.put("mother_occupation", new TableInfo.Column("mother_occupation", "TEXT", false, 0));
        _columnsUserProfile.put("mother_designation", new TableInfo.Column("mother_designation", "TEXT", false, 0));
        _columnsUserProfile.put("mother_company", new TableInfo.Column("mother_company", "TEXT", false, 0));
        _columnsUserProfile.put("mother_workloc", new TableInfo.Column("mother_workloc", "TEXT", false, 0));
        _columnsUserProfile.put("mother_telephone", new TableInfo.Column("mother_telephone", "TEXT", false, 0));
        _columnsUserProfile.put("mother_mobile", new TableInfo.Column("mother_mobile", "TEXT", false, 0));
        _columnsUserProfile.put("mother_email", new TableInfo.Column("mother_email", "TEXT", false, 0));
        // Empty because this entity declares no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProfile = new TableInfo("user_profile", _columnsUserProfile, _foreignKeysUserProfile, _indicesUserProfile);
        // Reads the table as it now exists in the file, through SQLite's table metadata, so the
        // check sees what the migrations actually produced.
        final TableInfo _existingUserProfile = TableInfo.read(_db, "user_profile");
        // Table checks run in order and stop at the first mismatch, so an error here means no
        // later table has been checked yet.
        if (! _infoUserProfile.equals(_existingUserProfile)) {
          throw new IllegalStateException("Migration didn't properly handle user_profile(com.welravo.skywalk.url.student.ProfileModel).\n"
                  + " Expected:\n" + _infoUserProfile + "\n"
                  + " Found:\n" + _existingUserProfile);
        }
        final HashMap<String, TableInfo.Column> _columnsTeacherProfile = new HashMap<String, TableInfo.Column>(15);
        _columnsTeacherProfile.put("tprofile_uid", new TableInfo.Column("tprofile_uid", "INTEGER", true, 1));
        _columnsTeacherProfile.put("idTeacher", new TableInfo.Column("idTeacher", "INTEGER", false, 0));
        _columnsTeacherProfile.put("idSchool", new TableInfo.Column("idSchool", "TEXT", false, 0));
        _columnsTeacherProfile.put("idType", new TableInfo.Column("idType", "TEXT", false, 0));
        _columnsTeacherProfile.put("enrollmentNo", new TableInfo.Column("enrollmentNo", "TEXT", false, 0));
        _columnsTeacherProfile.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsTeacherProfile.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsTeacherProfile.put("guardianName", new TableInfo.Column("guardianName", "TEXT", false, 0));
        _columnsTeacherProfile.put("photo", new TableInfo.Column("photo", "TEXT", false, 0));
        _columnsTeacherProfile.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsTeacherProfile.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsTeacherProfile.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsTeacherProfile.put("dob", new TableInfo.Column("dob", "TEXT", false, 0));
        _columnsTeacherProfile.put("doj", new TableInfo.Column("doj", "TEXT", false, 0));
        _columnsTeacherProfile.put("schoolName", new TableInfo.Column("schoolName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTeacherProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTeacherProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTeacherProfile = new TableInfo("teacher_profile", _columnsTeacherProfile, _foreignKeysTeacherProfile, _indicesTeacherProfile);
        final TableInfo _existingTeacherProfile = TableInfo.read(_db, "teacher_profile");
        if (! _infoTeacherProfile.equals(_existingTeacherProfile)) {
          throw new IllegalStateException("Migration didn't properly handle teacher_profile(com.welravo.skywalk.url.teacher.TProfile).\n"
                  + " Expected:\n" + _infoTeacherProfile + "\n"
                  + " Found:\n" + _existingTeacherProfile);
        }
        final HashMap<String, TableInfo.Column> _columnsTeacherClass = new HashMap<String, TableInfo.Column>(8);
        _columnsTeacherClass.put("class_uid", new TableInfo.Column("class_uid", "INTEGER", true, 1));
        _columnsTeacherClass.put("className", new TableInfo.Column("className", "TEXT", false, 0));
        _columnsTeacherClass.put("sectionName", new TableInfo.Column("sectionName", "TEXT", false, 0));
        _columnsTeacherClass.put("idClass", new TableInfo.Column("idClass", "TEXT", false, 0));
        _columnsTeacherClass.put("idSection", new TableInfo.Column("idSection", "TEXT", false, 0));
        _columnsTeacherClass.put("idTeacherClass", new TableInfo.Column("idTeacherClass", "TEXT", false, 0));
        _columnsTeacherClass.put("idSchool", new TableInfo.Column("idSchool", "TEXT", false, 0));
        _columnsTeacherClass.put("idTeacher", new TableInfo.Column("idTeacher", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTeacherClass = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTeacherClass = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTeacherClass = new TableInfo("teacher_class", _columnsTeacherClass, _foreignKeysTeacherClass, _indicesTeacherClass);
        final TableInfo _existingTeacherClass = TableInfo.read(_db, "teacher_class");
        if (! _infoTeacherClass.equals(_existingTeacherClass)) {
          throw new IllegalStateException("Migration didn't properly handle teacher_class(com.welravo.skywalk.url.teacher.TeacherClass).\n"
                  + " Expected:\n" + _infoTeacherClass + "\n"
                  + " Found:\n" + _existingTeacherClass);
        }
        // Both ALTER TABLE migrations touch this table; a file upgraded from version 1 passes only
        // if fileType and fileDate were both added as TEXT without NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsStorageAttachment = new HashMap<String, TableInfo.Column>(6);
        _columnsStorageAttachment.put("store_uid", new TableInfo.Column("store_uid", "INTEGER", true, 1));
        _columnsStorageAttachment.put("idFile", new TableInfo.Column("idFile", "TEXT", false, 0));
        _columnsStorageAttachment.put("storageLocation", new TableInfo.Column("storageLocation", "TEXT", false, 0));
        _columnsStorageAttachment.put("storageType", new TableInfo.Column("storageType", "TEXT", false, 0));
        _columnsStorageAttachment.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0));
        _columnsStorageAttachment.put("fileDate", new TableInfo.Column("fileDate", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStorageAttachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStorageAttachment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStorageAttachment = new TableInfo("storage_attachment", _columnsStorageAttachment, _foreignKeysStorageAttachment, _indicesStorageAttachment);
        final TableInfo _existingStorageAttachment = TableInfo.read(_db, "storage_attachment");
        if (! _infoStorageAttachment.equals(_existingStorageAttachment)) {
          throw new IllegalStateException("Migration didn't properly handle storage_attachment(com.welravo.skywalk.database.StorageModel).\n"
                  + " Expected:\n" + _infoStorageAttachment + "\n"
                  + " Found:\n" + _existingStorageAttachment);
        }
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(3);
        _columnsNotification.put("notification_uid", new TableInfo.Column("notification_uid", "INTEGER", true, 1));
        _columnsNotification.put("dateNotification", new TableInfo.Column("dateNotification", "TEXT", false, 0));
        _columnsNotification.put("msgNotification", new TableInfo.Column("msgNotification", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "notification");
        if (! _infoNotification.equals(_existingNotification)) {
          throw new IllegalStateException("Migration didn't properly handle notification(com.welravo.skywalk.database.NotificationModel).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        final HashMap<String, TableInfo.Column> _columnsPaymentTransactions = new HashMap<String, TableInfo.Column>(5);
        _columnsPaymentTransactions.put("pay_id", new TableInfo.Column("pay_id", "INTEGER", true, 1));
        // pay_user_id is the only non-key column flagged not-null in any of the six tables,
        // matching INTEGER NOT NULL in both MIGRATION_3_4 and createAllTables; changing the flag
        // on one side alone makes this check throw after an upgrade.
        _columnsPaymentTransactions.put("pay_user_id", new TableInfo.Column("pay_user_id", "INTEGER", true, 0));
        _columnsPaymentTransactions.put("response", new TableInfo.Column("response", "TEXT", false, 0));
        _columnsPaymentTransactions.put("transaction_id", new TableInfo.Column("transaction_id", "TEXT", false, 0));
        _columnsPaymentTransactions.put("last_update", new TableInfo.Column("last_update", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentTransactions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaymentTransactions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaymentTransactions = new TableInfo("payment_transactions", _columnsPaymentTransactions, _foreignKeysPaymentTransactions, _indicesPaymentTransactions);
        final TableInfo _existingPaymentTransactions = TableInfo.read(_db, "payment_transactions");
        if (! _infoPaymentTransactions.equals(_existingPaymentTransactions)) {
          throw new IllegalStateException("Migration didn't properly handle payment_transactions(com.welravo.skywalk.database.PaymentModel).\n"
                  + " Expected:\n" + _infoPaymentTransactions + "\n"
                  + " Found:\n" + _existingPaymentTransactions);
        }
      }
    }, "99956b29a1060ea4eaecc6741809e506", "beb7c570c432ea5870e811d3f7e52023");
    // Takes the file name and context from the Room configuration and installs the RoomOpenHelper
    // as the callback, so create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // getInstance sets no factory, so Room's default framework-backed factory builds the helper;
    // the file is opened only on first database access, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names decide which tables notify observers when written; a table left out here would
    // change without notifying anything that watches it.
    return new InvalidationTracker(this, "user_profile","teacher_profile","teacher_class","storage_attachment","notification","payment_transactions");
  }

  /**
   * Empties every table in one transaction but keeps the schema and the stored hash row.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries, because
    // the deletes and the VACUUM below can block for a while.
    super.assertNotMainThread();
    // Opening the writable database here also runs creation or migration if the file has not been
    // opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses RoomDatabase's transaction methods, so the invalidation tracker refreshes observers
      // once the outermost transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_profile`");
      _db.execSQL("DELETE FROM `teacher_profile`");
      _db.execSQL("DELETE FROM `teacher_class`");
      _db.execSQL("DELETE FROM `storage_attachment`");
      _db.execSQL("DELETE FROM `notification`");
      _db.execSQL("DELETE FROM `payment_transactions`");
      // Without this mark endTransaction rolls back, so a failure in any DELETE leaves all six
      // tables as they were.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction on both paths, and the cleanup after it runs even when a DELETE
      // threw, before that exception propagates.
      super.endTransaction();
      // Forces the write-ahead log into the main database file; the cursor is closed at once
      // because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open; otherwise it rewrites the file so the pages freed by the
      // deletes are released.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the unlocked read returns an existing DAO without taking the
   * lock, and the second null check inside the lock stops two threads that both saw null from each
   * building one. All six getters lock on this same database object.
   */
  @Override
  public ProfileDao profileDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          // The DAO gets this database, so its queries share the same connection, transactions and
          // change tracking.
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }

  @Override
  public TProfileDao tProfileDao() {
    if (_tProfileDao != null) {
      return _tProfileDao;
    } else {
      synchronized(this) {
        if(_tProfileDao == null) {
          _tProfileDao = new TProfileDao_Impl(this);
        }
        return _tProfileDao;
      }
    }
  }

  @Override
  public StorageDao storageDao() {
    if (_storageDao != null) {
      return _storageDao;
    } else {
      synchronized(this) {
        if(_storageDao == null) {
          _storageDao = new StorageDao_Impl(this);
        }
        return _storageDao;
      }
    }
  }

  @Override
  public PaymentDao paymentDao() {
    if (_paymentDao != null) {
      return _paymentDao;
    } else {
      synchronized(this) {
        if(_paymentDao == null) {
          _paymentDao = new PaymentDao_Impl(this);
        }
        return _paymentDao;
      }
    }
  }

  /**
   * The method name must match the abstract classDao declaration in AppDatabase even though its
   * backing field is named _tClassDao.
   */
  @Override
  public TClassDao classDao() {
    if (_tClassDao != null) {
      return _tClassDao;
    } else {
      synchronized(this) {
        if(_tClassDao == null) {
          _tClassDao = new TClassDao_Impl(this);
        }
        return _tClassDao;
      }
    }
  }

  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }
}
