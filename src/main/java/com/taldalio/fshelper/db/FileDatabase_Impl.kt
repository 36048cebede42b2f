package com.taldalio.fshelper.db

import O6.r_2

import P2.a_2
import P2.c_2

import Q2.h_2

import W3.P5_2

import Y2.b_2

import androidx.room.e_2
import androidx.room.n_2
import androidx.room.v_2
import androidx.room.w_2

/**
 * Room implementation of FileDatabase. The DAO is created on the first fileDao() call and reused
 * afterwards.
 */
public class FileDatabase_Impl : FileDatabase() {
  private val _fileDao: Lazy<FileDao> = lazy {
    FileDao_Impl(this)
  }

  public override fun createOpenHelper(config: e_2): c_2 {
    // Version 2 here must match the @Database version. The first hash string is the one that
    // createAllTables writes into room_master_table.
    val _openCallback = K6.e_2(config, object : v_2(2) {
      public override fun createAllTables(db: a_2) {
        // Both tables key on (uuidHigh, uuidLow). TempFileRecord repeats every FileRecord column
        // and adds miscs, so the DAO's EXCEPT queries can compare the shared columns directly.
        db.m("CREATE TABLE IF NOT EXISTS `FileRecord` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `modified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `flags` INTEGER NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`))")
        db.m("CREATE TABLE IF NOT EXISTS `TempFileRecord` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `modified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `flags` INTEGER NOT NULL, `miscs` INTEGER NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`))")
        db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 holds the identity hash, and INSERT OR REPLACE keeps it a single row.
        db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d7458282f67003bb4cfee3c31e6afac')")
      }

      public override fun dropAllTables(db: a_2) {
        db.m("DROP TABLE IF EXISTS `FileRecord`")
        db.m("DROP TABLE IF EXISTS `TempFileRecord`")
        val _callbacks: List<b_2>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: b_2 in _callbacks) {
          }
        }
      }

      public override fun onCreate(db: a_2) {
        val _callbacks: List<b_2>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: b_2 in _callbacks) {
          }
        }
      }

      public override fun onOpen(db: a_2) {
        // The open database is stored before the invalidation tracker and callbacks use it.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<b_2>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: b_2 in _callbacks) {
            _callback.a(db)
          }
        }
      }

      public override fun onPreMigrate(db: a_2): Unit {
        P5_2.a(db)
      }

      public override fun onPostMigrate(db: a_2): Unit {
      }

      public override fun onValidateSchema(db: a_2): w_2 {
        val _columnsFileRecord: HashMap<String, N2.a_2> = HashMap<String, N2.a_2>(9)
        // uuidHigh and uuidLow get 1 and 2, matching their order in the primary key; every other
        // column gets 0.
        _columnsFileRecord.put("uuidHigh", N2.a_2("uuidHigh", "INTEGER", true, 1, null, 1))
        _columnsFileRecord.put("uuidLow", N2.a_2("uuidLow", "INTEGER", true, 2, null, 1))
        _columnsFileRecord.put("name", N2.a_2("name", "TEXT", true, 0, null, 1))
        _columnsFileRecord.put("type", N2.a_2("type", "INTEGER", true, 0, null, 1))
        _columnsFileRecord.put("contentType", N2.a_2("contentType", "TEXT", true, 0, null,
            1))
        _columnsFileRecord.put("modified", N2.a_2("modified", "INTEGER", true, 0, null, 1))
        _columnsFileRecord.put("size", N2.a_2("size", "INTEGER", true, 0, null, 1))
        _columnsFileRecord.put("url", N2.a_2("url", "TEXT", true, 0, null, 1))
        _columnsFileRecord.put("flags", N2.a_2("flags", "INTEGER", true, 0, null, 1))
        val _foreignKeysFileRecord: HashSet<N2.e_2> = HashSet<N2.e_2>(0)
        val _indicesFileRecord: HashSet<N2.e_2> = HashSet<N2.e_2>(0)
        val _infoFileRecord: N2.e_2 = N2.e_2("FileRecord", _columnsFileRecord,
            _foreignKeysFileRecord, _indicesFileRecord)
        val _existingFileRecord: N2.e_2 = N2.e_2.a(db, "FileRecord")
        // The first table that differs from the expected layout fails validation with expected and
        // found text, and later tables are not checked.
        if (!_infoFileRecord.equals(_existingFileRecord)) {
          return w_2(false, """
              |FileRecord(com.taldalio.fshelper.db.FileRecord).
              | Expected:
              |""".trimMargin() + _infoFileRecord + """
              |
              | Found:
              |""".trimMargin() + _existingFileRecord)
        }
        val _columnsTempFileRecord: HashMap<String, N2.a_2> = HashMap<String, N2.a_2>(10)
        _columnsTempFileRecord.put("uuidHigh", N2.a_2("uuidHigh", "INTEGER", true, 1, null,
            1))
        _columnsTempFileRecord.put("uuidLow", N2.a_2("uuidLow", "INTEGER", true, 2, null,
            1))
        _columnsTempFileRecord.put("name", N2.a_2("name", "TEXT", true, 0, null, 1))
        _columnsTempFileRecord.put("type", N2.a_2("type", "INTEGER", true, 0, null, 1))
        _columnsTempFileRecord.put("contentType", N2.a_2("contentType", "TEXT", true, 0, null,
            1))
        _columnsTempFileRecord.put("modified", N2.a_2("modified", "INTEGER", true, 0, null,
            1))
        _columnsTempFileRecord.put("size", N2.a_2("size", "INTEGER", true, 0, null, 1))
        _columnsTempFileRecord.put("url", N2.a_2("url", "TEXT", true, 0, null, 1))
        _columnsTempFileRecord.put("flags", N2.a_2("flags", "INTEGER", true, 0, null, 1))
        _columnsTempFileRecord.put("miscs", N2.a_2("miscs", "INTEGER", true, 0, null, 1))
        val _foreignKeysTempFileRecord: HashSet<N2.e_2> = HashSet<N2.e_2>(0)
        val _indicesTempFileRecord: HashSet<N2.e_2> = HashSet<N2.e_2>(0)
        val _infoTempFileRecord: N2.e_2 = N2.e_2("TempFileRecord", _columnsTempFileRecord,
            _foreignKeysTempFileRecord, _indicesTempFileRecord)
        val _existingTempFileRecord: N2.e_2 = N2.e_2.a(db, "TempFileRecord")
        if (!_infoTempFileRecord.equals(_existingTempFileRecord)) {
          return w_2(false, """
              |TempFileRecord(com.taldalio.fshelper.db.TempFileRecord).
              | Expected:
              |""".trimMargin() + _infoTempFileRecord + """
              |
              | Found:
              |""".trimMargin() + _existingTempFileRecord)
        }
        // Validation passes only when both tables match exactly.
        return w_2(true, null)
      }
    }, "6d7458282f67003bb4cfee3c31e6afac", "3f67593bd96ce282cd7f1184398c80be")
    val _sqliteConfig: r_2 = r_2(config.a, config.b, _openCallback, false, false)
    return config.c.b(_sqliteConfig)
  }

  public override fun createInvalidationTracker(): n_2 {
    // There are no shadow tables or views, so only direct changes to FileRecord or TempFileRecord
    // notify observers.
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return n_2(this, _shadowTablesMap, _viewTables, "FileRecord", "TempFileRecord")
  }

  public override fun clearAllTables() {
    // Must not run on the main thread.
    super.assertNotMainThread()
    val _db: a_2 = (super.getOpenHelper() as h_2).a()
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction()
      _db.m("DELETE FROM `FileRecord`")
      _db.m("DELETE FROM `TempFileRecord`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // The checkpoint and VACUUM follow endTransaction because SQLite refuses VACUUM inside an
      // open transaction.
      _db.O("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.z()) {
        _db.m("VACUUM")
      }
    }
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<Any>,
      Any>): List<K2.a_2> {
    // There are no auto-migrations, so a version change needs a migration supplied elsewhere.
    val _autoMigrations: MutableList<K2.a_2> = mutableListOf()
    return _autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<Any>> {
    val _requiredAutoMigrationSpecs: HashSet<Class<Any>> = HashSet<Class<Any>>()
    return _requiredAutoMigrationSpecs
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    // FileDao_Impl declares the converters its queries need.
    _typeConvertersMap.put(FileDao::class.java, FileDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun fileDao(): FileDao = _fileDao.value
}
