/*
 * Implements ClipboardDatabase on top of Room's open-helper machinery. createOpenHelper builds a
 * RoomOpenHelper delegate that creates, drops, opens and validates the two tables at schema
 * version 2, and passes that callback to the configured SQLite helper factory. The invalidation
 * tracker watches both tables, so observers such as paging sources can reload after writes.
 * clearAllTables empties both tables, and clipboardDao supplies one DAO instance that is created
 * lazily and then reused.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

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

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class ClipboardDatabase_Impl : ClipboardDatabase() {
  /**
   * The DAO is built on the first clipboardDao call and the same object is returned afterwards.
   * Kotlin's default lazy is synchronized, so concurrent first calls still create only one.
   */
  private val _clipboardDao: Lazy<ClipboardDao> = lazy {
    ClipboardDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The two hash strings passed after the delegate are compared by RoomOpenHelper with the hash
    // stored in the file. This decides whether the on-disk schema is treated as matching version 2
    // or as needing migration.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config,
        object : RoomOpenHelper.Delegate(2) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Both tables have the same five columns, and time is stored as TEXT. IF NOT EXISTS keeps
        // the statement harmless when a table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ClipboardRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serial` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `time` TEXT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `TempClipboardRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serial` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `time` TEXT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Records the identity hash in a fixed row, replacing any earlier value. Later opens read
        // it back to compare with the expected hashes.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '94abd60a902ab315d0d414b81e5baeb9')")
      }

      // Used when a destructive migration runs. It drops both tables, and only afterwards do the
      // registered callbacks receive onDestructiveMigration.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `ClipboardRecord`")
        db.execSQL("DROP TABLE IF EXISTS `TempClipboardRecord`")
        // mCallbacks is null when no callbacks were registered, so this loop runs only when there
        // are listeners.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Runs only for a newly created database file, after createAllTables, and forwards the event
      // to each registered callback.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The open database is stored and the invalidation tracker is started before the callbacks
        // run, so callbacks can already query and have their writes tracked.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Removes Room's full-text sync triggers before a migration changes the schema.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // For each table, builds the expected TableInfo and compares it with what TableInfo.read
      // finds in the file. The first mismatch returns a failure that shows both the expected and
      // the found schema. For example, a file whose ClipboardRecord.time column is INTEGER fails
      // here, and TempClipboardRecord is then never checked.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsClipboardRecord: HashMap<String, TableInfo.Column> = HashMap(5)
        // The Column arguments are name, SQL type, not-null, primary-key position, where 1 marks
        // id and 0 the other columns, and default value, here none.
        _columnsClipboardRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClipboardRecord.put("serial", TableInfo.Column("serial", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClipboardRecord.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClipboardRecord.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClipboardRecord.put("time", TableInfo.Column("time", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClipboardRecord: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesClipboardRecord: HashSet<TableInfo.Index> = HashSet(0)
        val _infoClipboardRecord: TableInfo = TableInfo("ClipboardRecord", _columnsClipboardRecord,
            _foreignKeysClipboardRecord, _indicesClipboardRecord)
        val _existingClipboardRecord: TableInfo = TableInfo.read(db, "ClipboardRecord")
        if (!_infoClipboardRecord.equals(_existingClipboardRecord)) {
          return RoomOpenHelper.ValidationResult(false, """
              |ClipboardRecord(com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardRecord).
              | Expected:
              |""".trimMargin() + _infoClipboardRecord + """
              |
              | Found:
              |""".trimMargin() + _existingClipboardRecord)
        }
        val _columnsTempClipboardRecord: HashMap<String, TableInfo.Column> = HashMap(5)
        _columnsTempClipboardRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTempClipboardRecord.put("serial", TableInfo.Column("serial", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTempClipboardRecord.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTempClipboardRecord.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTempClipboardRecord.put("time", TableInfo.Column("time", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTempClipboardRecord: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesTempClipboardRecord: HashSet<TableInfo.Index> = HashSet(0)
        val _infoTempClipboardRecord: TableInfo = TableInfo("TempClipboardRecord",
            _columnsTempClipboardRecord, _foreignKeysTempClipboardRecord,
            _indicesTempClipboardRecord)
        val _existingTempClipboardRecord: TableInfo = TableInfo.read(db, "TempClipboardRecord")
        if (!_infoTempClipboardRecord.equals(_existingTempClipboardRecord)) {
          return RoomOpenHelper.ValidationResult(false, """
              |TempClipboardRecord(com.drarivel.page.home_page.main_page.clipboard_list_page.TempClipboardRecord).
              | Expected:
              |""".trimMargin() + _infoTempClipboardRecord + """
              |
              | Found:
              |""".trimMargin() + _existingTempClipboardRecord)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "94abd60a902ab315d0d414b81e5baeb9", "a176b6db033a6af2e2a7324c43ab18af")
    // The helper opens the file named in config and uses the RoomOpenHelper callback for create,
    // open and migrate events.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * No shadow tables or views are tracked; only changes to the two named tables trigger
   * invalidation.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ClipboardRecord",
        "TempClipboardRecord")
  }

  /**
   * Must run off the main thread. Both deletes share one transaction, so a failure leaves both
   * tables unchanged. The finally block always ends the transaction, then forces a full WAL
   * checkpoint, and runs VACUUM only when no outer transaction is still open, because SQLite
   * refuses VACUUM inside a transaction.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `ClipboardRecord`")
      _db.execSQL("DELETE FROM `TempClipboardRecord`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps the DAO to the converter classes that ClipboardDao_Impl.getRequiredConverters reports, so
   * Room can check at build time that they were supplied.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(ClipboardDao::class.java, ClipboardDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs or auto-migrations are declared. Together with the destructive
   * fallback, a version mismatch rebuilds the tables instead of migrating them.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  public override fun clipboardDao(): ClipboardDao = _clipboardDao.value
}
