/*
 * Stores, clears and reads student profile rows in the user_profile table through Room's SQLite
 * wrappers, mapping each row to and from a ProfileModel across 51 columns. The constructor builds
 * two reusable statements on the shared RoomDatabase: an insertion adapter whose bind method fills
 * 51 placeholders in a fixed column order, and a DELETE with no WHERE clause. insertAll and
 * emptyTable run those statements inside a transaction. getAll and findByID use a pooled
 * RoomSQLiteQuery, look up column indexes by name, copy each cursor row into a new ProfileModel,
 * and close and release their resources in finally blocks. The INSERT column list, the bind
 * indices and the column names read back must stay in step, so a column added in one place has to
 * be added in all three.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.welravo.skywalk.url.student.ProfileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The insertion adapter field is declared with the raw EntityInsertionAdapter type, so calling
 * insert on it with a ProfileModel array is an unchecked call; this annotation silences that
 * warning for the whole class.
 */
@SuppressWarnings("unchecked")
public class ProfileDao_Impl implements ProfileDao {
  /**
   * Shared database handle used for transactions and queries. The two statement helpers below are
   * built on it as well, so they run on the same connection and transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insertAll call. It turns each ProfileModel into one execution
   * of the INSERT returned by createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfProfileModel;

  /**
   * Reusable DELETE statement. emptyTable acquires it and must release it again, so later calls
   * can reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  /**
   * Does not touch the table. It only wires the two helpers to the database, and the SQL text is
   * requested from createQuery later, when a statement is first acquired.
   */
  public ProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs createQuery, which gives the SQL text, with bind, which fills
    // its placeholders for one ProfileModel at a time.
    this.__insertionAdapterOfProfileModel = new EntityInsertionAdapter<ProfileModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, fail the statement with
        // an exception instead of replacing or skipping the row. nullif(?, 0) turns a bound uid of
        // 0 into NULL: a model with uid 0 is stored with a NULL profile_uid, or, if that column is
        // an integer primary key, SQLite assigns the next row id, while a uid of 7 is stored as 7.
        // Placeholder n here is filled by bind index n.
        return "INSERT OR ABORT INTO `user_profile`(`profile_uid`,`schoolName`,`telephone`,`email`,`className`,`sectionName`,`firstName`,`middleName`,`lastName`,`studentDob`,`studentPob`,`gender`,`aadhaarNo`,`bloodGroup`,`resAddress`,`resCity`,`resPincode`,`resTelephone`,`idStudent`,`idSchool`,`idFinancialYear`,`admissionNo`,`idClass`,`idSection`,`ecNo`,`photo`,`financialYearName`,`motherTounge`,`contactPerson`,`father_fname`,`father_lname`,`father_dob`,`father_qualification`,`father_occupation`,`father_designation`,`father_company`,`father_workloc`,`father_telephone`,`father_mobile`,`father_email`,`mother_fname`,`mother_lname`,`mother_dob`,`mother_qualification`,`mother_occupation`,`mother_designation`,`mother_company`,`mother_workloc`,`mother_telephone`,`mother_mobile`,`mother_email`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileModel value) {
        // The uid is bound as a long and passes through nullif in the SQL, so 0 acts as "no id
        // yet" rather than a real key.
        stmt.bindLong(1, value.getProfile_uid());
        // Each text field uses the same pattern: a null getter result is bound with bindNull,
        // giving a SQL NULL, because bindString is given only non-null values; the field comes
        // back as null from the read methods.
        if (value.getSchoolName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchoolName());
        }
        // Index 3 is telephone, the third name in the column list. Each later index is likewise
        // the position of its column in that list.
        if (value.getTelephone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTelephone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getClassName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClassName());
        }
        if (value.getSectionName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSectionName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFirstName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMiddleName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastName());
        }
        // Dates such as studentDob are bound as plain strings, so whatever text format the model
        // holds is stored and returned unchanged, with no date parsing here.
        if (value.getStudentDob() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStudentDob());
        }
        if (value.getStudentPob() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStudentPob());
        }
        if (value.getGender() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGender());
        }
        if (value.getAadhaarNo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAadhaarNo());
        }
        if (value.getBloodGroup() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBloodGroup());
        }
        if (value.getResAddress() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getResAddress());
        }
        if (value.getResCity() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getResCity());
        }
        if (value.getResPincode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getResPincode());
        }
        if (value.getResTelephone() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getResTelephone());
        }
        // Index 19 holds idStudent, the column that findByID matches with LIKE; the value is
        // stored as text, not as a number.
        if (value.getIdStudent() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIdStudent());
        }
        if (value.getIdSchool() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIdSchool());
        }
        if (value.getIdFinancialYear() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getIdFinancialYear());
        }
        if (value.getAdmissionNo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAdmissionNo());
        }
        if (value.getIdClass() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getIdClass());
        }
        if (value.getIdSection() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getIdSection());
        }
        if (value.getEcNo() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEcNo());
        }
        // The photo field is also bound as a string, so it is kept as text in the row rather than
        // as a blob.
        if (value.getPhoto() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPhoto());
        }
        if (value.getFinancialYearName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getFinancialYearName());
        }
        if (value.getMotherTounge() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getMotherTounge());
        }
        if (value.getContactPerson() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getContactPerson());
        }
        // Indices 30 to 40 carry the eleven father_ columns, and 41 to 51 repeat the same eleven
        // fields for the mother_ columns in the same order.
        if (value.getFatherFname() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getFatherFname());
        }
        if (value.getFatherLname() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getFatherLname());
        }
        if (value.getFatherDob() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getFatherDob());
        }
        if (value.getFatherQualification() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getFatherQualification());
        }
        if (value.getFatherOccupation() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getFatherOccupation());
        }
        if (value.getFatherDesignation() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFatherDesignation());
        }
        if (value.getFatherCompany() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getFatherCompany());
        }
        if (value.getFatherWorkloc() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getFatherWorkloc());
        }
        if (value.getFatherTelephone() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getFatherTelephone());
        }
        if (value.getFatherMobile() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getFatherMobile());
        }
        if (value.getFatherEmail() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getFatherEmail());
        }
        if (value.getMotherFname() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getMotherFname());
        }
        if (value.getMotherLname() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getMotherLname());
        }
        if (value.getMotherDob() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMotherDob());
        }
        if (value.getMotherQualification() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getMotherQualification());
        }
        if (value.getMotherOccupation() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getMotherOccupation());
        }
        if (value.getMotherDesignation() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getMotherDesignation());
        }
        if (value.getMotherCompany() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getMotherCompany());
        }
        if (value.getMotherWorkloc() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getMotherWorkloc());
        }
        if (value.getMotherTelephone() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getMotherTelephone());
        }
        if (value.getMotherMobile() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getMotherMobile());
        }
        // Index 51 is the last placeholder; the INSERT has exactly 51, so an added field needs a
        // new column name, placeholder and bind call together.
        if (value.getMotherEmail() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getMotherEmail());
        }
      }
    };
    // A separate shared statement for the delete, so repeated emptyTable calls reuse one compiled
    // statement instead of preparing new SQL each time.
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause every profile row is removed; on an already empty table it just
        // affects zero rows.
        final String _query = "DELETE FROM user_profile";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(ProfileModel... profiles) {
    __db.beginTransaction();
    try {
      // insert walks the array, binding and executing the shared INSERT once per profile.
      __insertionAdapterOfProfileModel.insert(profiles);
      // Marks the transaction for commit only after every row went in; it must come last inside
      // try so a failure above leaves it unmarked.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits when the transaction was marked successful and rolls back
      // otherwise; being in finally, it also runs when an insert throws, so the transaction is not
      // left open.
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTable.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows returned here is discarded, so callers cannot tell an empty
      // table from a full one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and is in finally, so the shared statement is handed
      // back even if the delete throws, letting the next emptyTable call reuse it.
      __preparedStmtOfEmptyTable.release(_stmt);
    }
  }

  @Override
  public List<ProfileModel> getAll() {
    final String _sql = "SELECT * FROM user_profile";
    // Takes a query object from Room's pool with zero bound arguments; it has to be released in
    // the finally block to go back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the calling thread and returns the cursor directly; Room's query rejects main-thread
    // calls unless the database was built to allow them.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved once by name before the loop instead of per row.
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, for example
      // when the table schema and these names drift apart.
      final int _cursorIndexOfProfileUid = _cursor.getColumnIndexOrThrow("profile_uid");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("schoolName");
      final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("telephone");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("className");
      final int _cursorIndexOfSectionName = _cursor.getColumnIndexOrThrow("sectionName");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfMiddleName = _cursor.getColumnIndexOrThrow("middleName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfStudentDob = _cursor.getColumnIndexOrThrow("studentDob");
      final int _cursorIndexOfStudentPob = _cursor.getColumnIndexOrThrow("studentPob");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfAadhaarNo = _cursor.getColumnIndexOrThrow("aadhaarNo");
      final int _cursorIndexOfBloodGroup = _cursor.getColumnIndexOrThrow("bloodGroup");
      final int _cursorIndexOfResAddress = _cursor.getColumnIndexOrThrow("resAddress");
      final int _cursorIndexOfResCity = _cursor.getColumnIndexOrThrow("resCity");
      final int _cursorIndexOfResPincode = _cursor.getColumnIndexOrThrow("resPincode");
      final int _cursorIndexOfResTelephone = _cursor.getColumnIndexOrThrow("resTelephone");
      final int _cursorIndexOfIdStudent = _cursor.getColumnIndexOrThrow("idStudent");
      final int _cursorIndexOfIdSchool = _cursor.getColumnIndexOrThrow("idSchool");
      final int _cursorIndexOfIdFinancialYear = _cursor.getColumnIndexOrThrow("idFinancialYear");
      final int _cursorIndexOfAdmissionNo = _cursor.getColumnIndexOrThrow("admissionNo");
      final int _cursorIndexOfIdClass = _cursor.getColumnIndexOrThrow("idClass");
      final int _cursorIndexOfIdSection = _cursor.getColumnIndexOrThrow("idSection");
      final int _cursorIndexOfEcNo = _cursor.getColumnIndexOrThrow("ecNo");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final int _cursorIndexOfFinancialYearName = _cursor.getColumnIndexOrThrow("financialYearName");
      final int _cursorIndexOfMotherTounge = _cursor.getColumnIndexOrThrow("motherTounge");
      final int _cursorIndexOfContactPerson = _cursor.getColumnIndexOrThrow("contactPerson");
      final int _cursorIndexOfFatherFname = _cursor.getColumnIndexOrThrow("father_fname");
      final int _cursorIndexOfFatherLname = _cursor.getColumnIndexOrThrow("father_lname");
      final int _cursorIndexOfFatherDob = _cursor.getColumnIndexOrThrow("father_dob");
      final int _cursorIndexOfFatherQualification = _cursor.getColumnIndexOrThrow("father_qualification");
      final int _cursorIndexOfFatherOccupation = _cursor.getColumnIndexOrThrow("father_occupation");
      final int _cursorIndexOfFatherDesignation = _cursor.getColumnIndexOrThrow("father_designation");
      final int _cursorIndexOfFatherCompany = _cursor.getColumnIndexOrThrow("father_company");
      final int _cursorIndexOfFatherWorkloc = _cursor.getColumnIndexOrThrow("father_workloc");
      final int _cursorIndexOfFatherTelephone = _cursor.getColumnIndexOrThrow("father_telephone");
      final int _cursorIndexOfFatherMobile = _cursor.getColumnIndexOrThrow("father_mobile");
      final int _cursorIndexOfFatherEmail = _cursor.getColumnIndexOrThrow("father_email");
      final int _cursorIndexOfMotherFname = _cursor.getColumnIndexOrThrow("mother_fname");
      final int _cursorIndexOfMotherLname = _cursor.getColumnIndexOrThrow("mother_lname");
      final int _cursorIndexOfMotherDob = _cursor.getColumnIndexOrThrow("mother_dob");
      final int _cursorIndexOfMotherQualification = _cursor.getColumnIndexOrThrow("mother_qualification");
      final int _cursorIndexOfMotherOccupation = _cursor.getColumnIndexOrThrow("mother_occupation");
      final int _cursorIndexOfMotherDesignation = _cursor.getColumnIndexOrThrow("mother_designation");
      final int _cursorIndexOfMotherCompany = _cursor.getColumnIndexOrThrow("mother_company");
      final int _cursorIndexOfMotherWorkloc = _cursor.getColumnIndexOrThrow("mother_workloc");
      final int _cursorIndexOfMotherTelephone = _cursor.getColumnIndexOrThrow("mother_telephone");
      final int _cursorIndexOfMotherMobile = _cursor.getColumnIndexOrThrow("mother_mobile");
      final int _cursorIndexOfMotherEmail = _cursor.getColumnIndexOrThrow("mother_email");
      // The list is sized from the cursor's row count, so for 3 rows it starts with capacity 3; a
      // count of 0 gives an empty list.
      final List<ProfileModel> _result = new ArrayList<ProfileModel>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row exactly once and ends
      // when it returns false.
      while(_cursor.moveToNext()) {
        final ProfileModel _item;
        _item = new ProfileModel();
        // profile_uid is read with getInt and written through the int-typed setter, while the
        // other 50 columns are read as strings.
        _item.setProfile_uid(_cursor.getInt(_cursorIndexOfProfileUid));
        // For SQLite cursors getString returns null for a NULL column, so a field written with
        // bindNull is read back as null rather than as an empty string.
        _item.setSchoolName(_cursor.getString(_cursorIndexOfSchoolName));
        _item.setTelephone(_cursor.getString(_cursorIndexOfTelephone));
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setClassName(_cursor.getString(_cursorIndexOfClassName));
        _item.setSectionName(_cursor.getString(_cursorIndexOfSectionName));
        _item.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _item.setMiddleName(_cursor.getString(_cursorIndexOfMiddleName));
        _item.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _item.setStudentDob(_cursor.getString(_cursorIndexOfStudentDob));
        _item.setStudentPob(_cursor.getString(_cursorIndexOfStudentPob));
        _item.setGender(_cursor.getString(_cursorIndexOfGender));
        _item.setAadhaarNo(_cursor.getString(_cursorIndexOfAadhaarNo));
        _item.setBloodGroup(_cursor.getString(_cursorIndexOfBloodGroup));
        _item.setResAddress(_cursor.getString(_cursorIndexOfResAddress));
        _item.setResCity(_cursor.getString(_cursorIndexOfResCity));
        _item.setResPincode(_cursor.getString(_cursorIndexOfResPincode));
        _item.setResTelephone(_cursor.getString(_cursorIndexOfResTelephone));
        _item.setIdStudent(_cursor.getString(_cursorIndexOfIdStudent));
        _item.setIdSchool(_cursor.getString(_cursorIndexOfIdSchool));
        _item.setIdFinancialYear(_cursor.getString(_cursorIndexOfIdFinancialYear));
        _item.setAdmissionNo(_cursor.getString(_cursorIndexOfAdmissionNo));
        _item.setIdClass(_cursor.getString(_cursorIndexOfIdClass));
        _item.setIdSection(_cursor.getString(_cursorIndexOfIdSection));
        _item.setEcNo(_cursor.getString(_cursorIndexOfEcNo));
        _item.setPhoto(_cursor.getString(_cursorIndexOfPhoto));
        _item.setFinancialYearName(_cursor.getString(_cursorIndexOfFinancialYearName));
        _item.setMotherTounge(_cursor.getString(_cursorIndexOfMotherTounge));
        _item.setContactPerson(_cursor.getString(_cursorIndexOfContactPerson));
        _item.setFatherFname(_cursor.getString(_cursorIndexOfFatherFname));
        _item.setFatherLname(_cursor.getString(_cursorIndexOfFatherLname));
        _item.setFatherDob(_cursor.getString(_cursorIndexOfFatherDob));
        _item.setFatherQualification(_cursor.getString(_cursorIndexOfFatherQualification));
        _item.setFatherOccupation(_cursor.getString(_cursorIndexOfFatherOccupation));
        _item.setFatherDesignation(_cursor.getString(_cursorIndexOfFatherDesignation));
        _item.setFatherCompany(_cursor.getString(_cursorIndexOfFatherCompany));
        _item.setFatherWorkloc(_cursor.getString(_cursorIndexOfFatherWorkloc));
        _item.setFatherTelephone(_cursor.getString(_cursorIndexOfFatherTelephone));
        _item.setFatherMobile(_cursor.getString(_cursorIndexOfFatherMobile));
        _item.setFatherEmail(_cursor.getString(_cursorIndexOfFatherEmail));
        _item.setMotherFname(_cursor.getString(_cursorIndexOfMotherFname));
        _item.setMotherLname(_cursor.getString(_cursorIndexOfMotherLname));
        _item.setMotherDob(_cursor.getString(_cursorIndexOfMotherDob));
        _item.setMotherQualification(_cursor.getString(_cursorIndexOfMotherQualification));
        _item.setMotherOccupation(_cursor.getString(_cursorIndexOfMotherOccupation));
        _item.setMotherDesignation(_cursor.getString(_cursorIndexOfMotherDesignation));
        _item.setMotherCompany(_cursor.getString(_cursorIndexOfMotherCompany));
        _item.setMotherWorkloc(_cursor.getString(_cursorIndexOfMotherWorkloc));
        _item.setMotherTelephone(_cursor.getString(_cursorIndexOfMotherTelephone));
        _item.setMotherMobile(_cursor.getString(_cursorIndexOfMotherMobile));
        _item.setMotherEmail(_cursor.getString(_cursorIndexOfMotherEmail));
        // Each row gets its own ProfileModel, so changing one returned object does not affect
        // another or the stored row.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees the result rows first; both are in
      // finally, so they run even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ProfileModel findByID(String idStudent) {
    // LIKE is used rather than =, so % and _ inside idStudent act as wildcards. SQLite's LIKE also
    // ignores ASCII letter case by default. For example, an argument of "1%" matches any idStudent
    // beginning with 1.
    final String _sql = "SELECT * FROM user_profile where idStudent LIKE  ?";
    // One argument slot is reserved because the SQL has a single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Argument positions are 1-based, so the only placeholder is filled at index 1.
    int _argIndex = 1;
    // A null idStudent is bound as SQL NULL. Any LIKE comparison with NULL is never true, so the
    // method then returns null rather than throwing.
    if (idStudent == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idStudent);
    }
    // Same threading rule as in getAll: the query runs synchronously on the caller's thread.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same name-based lookup as getAll; the two lists must be kept alike, since each method maps
      // the row on its own.
      final int _cursorIndexOfProfileUid = _cursor.getColumnIndexOrThrow("profile_uid");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("schoolName");
      final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("telephone");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("className");
      final int _cursorIndexOfSectionName = _cursor.getColumnIndexOrThrow("sectionName");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfMiddleName = _cursor.getColumnIndexOrThrow("middleName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfStudentDob = _cursor.getColumnIndexOrThrow("studentDob");
      final int _cursorIndexOfStudentPob = _cursor.getColumnIndexOrThrow("studentPob");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfAadhaarNo = _cursor.getColumnIndexOrThrow("aadhaarNo");
      final int _cursorIndexOfBloodGroup = _cursor.getColumnIndexOrThrow("bloodGroup");
      final int _cursorIndexOfResAddress = _cursor.getColumnIndexOrThrow("resAddress");
      final int _cursorIndexOfResCity = _cursor.getColumnIndexOrThrow("resCity");
      final int _cursorIndexOfResPincode = _cursor.getColumnIndexOrThrow("resPincode");
      final int _cursorIndexOfResTelephone = _cursor.getColumnIndexOrThrow("resTelephone");
      final int _cursorIndexOfIdStudent = _cursor.getColumnIndexOrThrow("idStudent");
      final int _cursorIndexOfIdSchool = _cursor.getColumnIndexOrThrow("idSchool");
      final int _cursorIndexOfIdFinancialYear = _cursor.getColumnIndexOrThrow("idFinancialYear");
      final int _cursorIndexOfAdmissionNo = _cursor.getColumnIndexOrThrow("admissionNo");
      final int _cursorIndexOfIdClass = _cursor.getColumnIndexOrThrow("idClass");
      final int _cursorIndexOfIdSection = _cursor.getColumnIndexOrThrow("idSection");
      final int _cursorIndexOfEcNo = _cursor.getColumnIndexOrThrow("ecNo");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final int _cursorIndexOfFinancialYearName = _cursor.getColumnIndexOrThrow("financialYearName");
      final int _cursorIndexOfMotherTounge = _cursor.getColumnIndexOrThrow("motherTounge");
      final int _cursorIndexOfContactPerson = _cursor.getColumnIndexOrThrow("contactPerson");
      final int _cursorIndexOfFatherFname = _cursor.getColumnIndexOrThrow("father_fname");
      final int _cursorIndexOfFatherLname = _cursor.getColumnIndexOrThrow("father_lname");
      final int _cursorIndexOfFatherDob = _cursor.getColumnIndexOrThrow("father_dob");
      final int _cursorIndexOfFatherQualification = _cursor.getColumnIndexOrThrow("father_qualification");
      final int _cursorIndexOfFatherOccupation = _cursor.getColumnIndexOrThrow("father_occupation");
      final int _cursorIndexOfFatherDesignation = _cursor.getColumnIndexOrThrow("father_designation");
      final int _cursorIndexOfFatherCompany = _cursor.getColumnIndexOrThrow("father_company");
      final int _cursorIndexOfFatherWorkloc = _cursor.getColumnIndexOrThrow("father_workloc");
      final int _cursorIndexOfFatherTelephone = _cursor.getColumnIndexOrThrow("father_telephone");
      final int _cursorIndexOfFatherMobile = _cursor.getColumnIndexOrThrow("father_mobile");
      final int _cursorIndexOfFatherEmail = _cursor.getColumnIndexOrThrow("father_email");
      final int _cursorIndexOfMotherFname = _cursor.getColumnIndexOrThrow("mother_fname");
      final int _cursorIndexOfMotherLname = _cursor.getColumnIndexOrThrow("mother_lname");
      final int _cursorIndexOfMotherDob = _cursor.getColumnIndexOrThrow("mother_dob");
      final int _cursorIndexOfMotherQualification = _cursor.getColumnIndexOrThrow("mother_qualification");
      final int _cursorIndexOfMotherOccupation = _cursor.getColumnIndexOrThrow("mother_occupation");
      final int _cursorIndexOfMotherDesignation = _cursor.getColumnIndexOrThrow("mother_designation");
      final int _cursorIndexOfMotherCompany = _cursor.getColumnIndexOrThrow("mother_company");
      final int _cursorIndexOfMotherWorkloc = _cursor.getColumnIndexOrThrow("mother_workloc");
      final int _cursorIndexOfMotherTelephone = _cursor.getColumnIndexOrThrow("mother_telephone");
      final int _cursorIndexOfMotherMobile = _cursor.getColumnIndexOrThrow("mother_mobile");
      final int _cursorIndexOfMotherEmail = _cursor.getColumnIndexOrThrow("mother_email");
      // Declared final and set on both branches below, so every path assigns it exactly once
      // before the return.
      final ProfileModel _result;
      // moveToFirst returns false when no row matched, which selects the null branch; otherwise it
      // moves to the first matching row.
      if(_cursor.moveToFirst()) {
        _result = new ProfileModel();
        // The copy matches getAll field for field: the uid read as an int and the other 50 columns
        // as strings, with NULL columns becoming null.
        _result.setProfile_uid(_cursor.getInt(_cursorIndexOfProfileUid));
        _result.setSchoolName(_cursor.getString(_cursorIndexOfSchoolName));
        _result.setTelephone(_cursor.getString(_cursorIndexOfTelephone));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setClassName(_cursor.getString(_cursorIndexOfClassName));
        _result.setSectionName(_cursor.getString(_cursorIndexOfSectionName));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setMiddleName(_cursor.getString(_cursorIndexOfMiddleName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setStudentDob(_cursor.getString(_cursorIndexOfStudentDob));
        _result.setStudentPob(_cursor.getString(_cursorIndexOfStudentPob));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setAadhaarNo(_cursor.getString(_cursorIndexOfAadhaarNo));
        _result.setBloodGroup(_cursor.getString(_cursorIndexOfBloodGroup));
        _result.setResAddress(_cursor.getString(_cursorIndexOfResAddress));
        _result.setResCity(_cursor.getString(_cursorIndexOfResCity));
        _result.setResPincode(_cursor.getString(_cursorIndexOfResPincode));
        _result.setResTelephone(_cursor.getString(_cursorIndexOfResTelephone));
        _result.setIdStudent(_cursor.getString(_cursorIndexOfIdStudent));
        _result.setIdSchool(_cursor.getString(_cursorIndexOfIdSchool));
        _result.setIdFinancialYear(_cursor.getString(_cursorIndexOfIdFinancialYear));
        _result.setAdmissionNo(_cursor.getString(_cursorIndexOfAdmissionNo));
        _result.setIdClass(_cursor.getString(_cursorIndexOfIdClass));
        _result.setIdSection(_cursor.getString(_cursorIndexOfIdSection));
        _result.setEcNo(_cursor.getString(_cursorIndexOfEcNo));
        _result.setPhoto(_cursor.getString(_cursorIndexOfPhoto));
        _result.setFinancialYearName(_cursor.getString(_cursorIndexOfFinancialYearName));
        _result.setMotherTounge(_cursor.getString(_cursorIndexOfMotherTounge));
        _result.setContactPerson(_cursor.getString(_cursorIndexOfContactPerson));
        _result.setFatherFname(_cursor.getString(_cursorIndexOfFatherFname));
        _result.setFatherLname(_cursor.getString(_cursorIndexOfFatherLname));
        _result.setFatherDob(_cursor.getString(_cursorIndexOfFatherDob));
        _result.setFatherQualification(_cursor.getString(_cursorIndexOfFatherQualification));
        _result.setFatherOccupation(_cursor.getString(_cursorIndexOfFatherOccupation));
        _result.setFatherDesignation(_cursor.getString(_cursorIndexOfFatherDesignation));
        _result.setFatherCompany(_cursor.getString(_cursorIndexOfFatherCompany));
        _result.setFatherWorkloc(_cursor.getString(_cursorIndexOfFatherWorkloc));
        _result.setFatherTelephone(_cursor.getString(_cursorIndexOfFatherTelephone));
        _result.setFatherMobile(_cursor.getString(_cursorIndexOfFatherMobile));
        _result.setFatherEmail(_cursor.getString(_cursorIndexOfFatherEmail));
        _result.setMotherFname(_cursor.getString(_cursorIndexOfMotherFname));
        _result.setMotherLname(_cursor.getString(_cursorIndexOfMotherLname));
        _result.setMotherDob(_cursor.getString(_cursorIndexOfMotherDob));
        _result.setMotherQualification(_cursor.getString(_cursorIndexOfMotherQualification));
        _result.setMotherOccupation(_cursor.getString(_cursorIndexOfMotherOccupation));
        _result.setMotherDesignation(_cursor.getString(_cursorIndexOfMotherDesignation));
        _result.setMotherCompany(_cursor.getString(_cursorIndexOfMotherCompany));
        _result.setMotherWorkloc(_cursor.getString(_cursorIndexOfMotherWorkloc));
        _result.setMotherTelephone(_cursor.getString(_cursorIndexOfMotherTelephone));
        _result.setMotherMobile(_cursor.getString(_cursorIndexOfMotherMobile));
        _result.setMotherEmail(_cursor.getString(_cursorIndexOfMotherEmail));
      } else {
        // No match gives null rather than an exception, so callers must check for null before
        // using the profile.
        _result = null;
      }
      return _result;
    } finally {
      // Resources are freed in the same order as getAll: first the cursor, then the pooled query,
      // even when an exception interrupts the mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
