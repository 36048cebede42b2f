/*
 * Concrete FileDatabase that Room loads for the builder. It creates the SQLite open helper, whose
 * callback creates, drops and validates the FileRecord and TempFileRecord tables. It also sets up
 * invalidation tracking for both tables and hands out one lazily built FileDao_Impl. When the
 * database opens, RoomOpenHelper compares the stored identity hash with the one given here, then
 * picks creation, validation or the migration hooks. clearAllTables empties both tables in one
 * transaction off the main thread and then compacts the file.
 */
package com.taldalio.fshelper.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

public class FileDatabase_Impl : FileDatabase() {
  /**
   * Built on the first fileDao call and reused after that; lazy synchronizes that first creation.
   */
  private val _fileDao: Lazy<FileDao> = lazy {
    FileDao_Impl(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // Delegate version 2 must match the @Database version, or Room treats the file as needing
    // migration.
    val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(2) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // The composite key (uuidHigh, uuidLow) is what FileDao's EXCEPT and IN queries match on.
        // The columns and types must agree with onValidateSchema, or opening fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FileRecord` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `modified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `flags` INTEGER NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`))")
        // Same shape as FileRecord plus miscs, a column that FileDao's set queries leave out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TempFileRecord` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `modified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `flags` INTEGER NOT NULL, `miscs` INTEGER NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 stores the identity hash that later opens compare against to tell whether the
        // schema changed.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d7458282f67003bb4cfee3c31e6afac')")
      }

      // On destructive fallback this runs before createAllTables, so both tables come back empty.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `FileRecord`")
        db.execSQL("DROP TABLE IF EXISTS `TempFileRecord`")
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The opened database is stored before invalidation tracking starts, so the tracker and
        // the onOpen callbacks work against this connection.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Removes FTS sync triggers before any migration runs; neither table here is an FTS table.
      public override fun onPreMigrate(db: SupportSQLiteDatabase): Unit {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase): Unit {
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds in the file. The first mismatch returns an invalid result with Expected and Found
      // text, which Room turns into an exception.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsFileRecord: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(9)
        // Arguments are name, SQL type, not-null, primary key position (1 and 2 for the key
        // halves, 0 otherwise), no default, and 1 to mark a column declared by an entity.
        _columnsFileRecord.put("uuidHigh", TableInfo.Column("uuidHigh", "INTEGER", true, 1, null, 1))
        _columnsFileRecord.put("uuidLow", TableInfo.Column("uuidLow", "INTEGER", true, 2, null, 1))
        _columnsFileRecord.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsFileRecord.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, 1))
        _columnsFileRecord.put("contentType", TableInfo.Column("contentType", "TEXT", true, 0, null,
            1))
        _columnsFileRecord.put("modified", TableInfo.Column("modified", "INTEGER", true, 0, null, 1))
        _columnsFileRecord.put("size", TableInfo.Column("size", "INTEGER", true, 0, null, 1))
        _columnsFileRecord.put("url", TableInfo.Column("url", "TEXT", true, 0, null, 1))
        _columnsFileRecord.put("flags", TableInfo.Column("flags", "INTEGER", true, 0, null, 1))
        val _foreignKeysFileRecord: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesFileRecord: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoFileRecord: TableInfo = TableInfo("FileRecord", _columnsFileRecord,
            _foreignKeysFileRecord, _indicesFileRecord)
        val _existingFileRecord: TableInfo = TableInfo.read(db, "FileRecord")
        if (!_infoFileRecord.equals(_existingFileRecord)) {
          return RoomOpenHelper.ValidationResult(false, """
              |FileRecord(com.taldalio.fshelper.db.FileRecord).
              | Expected:
              |""".trimMargin() + _infoFileRecord + """
              |
              | Found:
              |""".trimMargin() + _existingFileRecord)
        }
        // TempFileRecord expects ten columns against nine for FileRecord, the extra one being
        // miscs.
        val _columnsTempFileRecord: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(10)
        _columnsTempFileRecord.put("uuidHigh", TableInfo.Column("uuidHigh", "INTEGER", true, 1, null,
            1))
        _columnsTempFileRecord.put("uuidLow", TableInfo.Column("uuidLow", "INTEGER", true, 2, null,
            1))
        _columnsTempFileRecord.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsTempFileRecord.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, 1))
        _columnsTempFileRecord.put("contentType", TableInfo.Column("contentType", "TEXT", true, 0, null,
            1))
        _columnsTempFileRecord.put("modified", TableInfo.Column("modified", "INTEGER", true, 0, null,
            1))
        _columnsTempFileRecord.put("size", TableInfo.Column("size", "INTEGER", true, 0, null, 1))
        _columnsTempFileRecord.put("url", TableInfo.Column("url", "TEXT", true, 0, null, 1))
        _columnsTempFileRecord.put("flags", TableInfo.Column("flags", "INTEGER", true, 0, null, 1))
        _columnsTempFileRecord.put("miscs", TableInfo.Column("miscs", "INTEGER", true, 0, null, 1))
        val _foreignKeysTempFileRecord: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTempFileRecord: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTempFileRecord: TableInfo = TableInfo("TempFileRecord", _columnsTempFileRecord,
            _foreignKeysTempFileRecord, _indicesTempFileRecord)
        val _existingTempFileRecord: TableInfo = TableInfo.read(db, "TempFileRecord")
        if (!_infoTempFileRecord.equals(_existingTempFileRecord)) {
          return RoomOpenHelper.ValidationResult(false, """
              |TempFileRecord(com.taldalio.fshelper.db.TempFileRecord).
              | Expected:
              |""".trimMargin() + _infoTempFileRecord + """
              |
              | Found:
              |""".trimMargin() + _existingTempFileRecord)
        }
        // Both tables matched, so opening goes ahead.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "6d7458282f67003bb4cfee3c31e6afac", "3f67593bd96ce282cd7f1184398c80be")
    // config.name is the name passed to the builder, so this opens the file-db database.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * Watches both tables, so queries such as allFilesPagingSource are invalidated after writes.
   * There are no shadow or view tables.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "FileRecord", "TempFileRecord")
  }

  public override fun clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `FileRecord`")
      _db.execSQL("DELETE FROM `TempFileRecord`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs after the transaction ends. A full WAL checkpoint moves logged pages into the main
      // file. VACUUM, which SQLite refuses inside a transaction, runs only when no outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * No auto-migrations or specs are declared, so a version change falls to the destructive
   * fallback set in FileDatabase.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _requiredAutoMigrationSpecs: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _requiredAutoMigrationSpecs
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    // Registers the converters FileDao_Impl reports as needed, so Room can check that the builder
    // supplied them.
    _typeConvertersMap.put(FileDao::class.java, FileDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun fileDao(): FileDao = _fileDao.value
}
