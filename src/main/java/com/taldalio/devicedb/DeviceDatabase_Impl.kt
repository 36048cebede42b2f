/*
 * Defines the Room database for device data: it creates, drops and validates two tables,
 * DeviceRecord and DeviceOrder, plus a DeviceInfo view that joins them, and hands out one lazily
 * built DAO. createOpenHelper wraps a RoomOpenHelper delegate in a SupportSQLiteOpenHelper. Room
 * calls createAllTables for a new file, the migrate hooks when the version changes, and
 * onValidateSchema to compare the file with the expected shape. onOpen turns on foreign keys and
 * starts invalidation tracking; createInvalidationTracker wires the view so its observers hear
 * about changes to either base table. clearAllTables empties both tables in one transaction and
 * then compacts the file.
 */
package com.taldalio.devicedb

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.ViewInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Arrays

@Suppress("ktlint")
class DeviceDatabase_Impl : DeviceDatabase() {
  /**
   * Built on the first deviceDao() call and bound to this database; the default lazy is
   * synchronized, so concurrent first calls still share one DAO instance.
   */
  private val _deviceDao: Lazy<DeviceDao> = lazy {
    DeviceDao_Impl(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The delegate carries schema version 7 and, after the object, the identity hash strings that
    // RoomOpenHelper checks against the one stored in room_master_table to choose between create,
    // migrate and validate.
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(7) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // A device is keyed by the two 64-bit halves of its UUID, and the pair together forms the
        // primary key, so the same halves cannot be stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceRecord` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `mac` TEXT NOT NULL, `deviceName` TEXT NOT NULL, `serverName` TEXT NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`))")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uuid` ON `DeviceRecord` (`uuidHigh`, `uuidLow`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceOrder` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `bondFlags` INTEGER NOT NULL, `associationId` INTEGER NOT NULL, `miscFlags` INTEGER NOT NULL, `connectState` INTEGER NOT NULL, `activateState` INTEGER NOT NULL, `connectKeySerial` INTEGER NOT NULL, `accessToken` TEXT NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`), FOREIGN KEY(`uuidHigh`, `uuidLow`) REFERENCES `DeviceRecord`(`uuidHigh`, `uuidLow`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The LEFT JOIN keeps a record that has no DeviceOrder row, with null order columns, and
        // USING makes the two key columns appear once in the result.
        db.execSQL("CREATE VIEW `DeviceInfo` AS SELECT * FROM DeviceRecord LEFT JOIN DeviceOrder USING(uuidHigh, uuidLow)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The stored string must stay equal to the identity hash passed to RoomOpenHelper below,
        // or Room treats the file as a different schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '258feed2a8ed44da24afec2974506402')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `DeviceRecord`")
        db.execSQL("DROP TABLE IF EXISTS `DeviceOrder`")
        db.execSQL("DROP VIEW IF EXISTS `DeviceInfo`")
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            // The callbacks define no work for a destructive migration.
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            // The callbacks define no work on creation.
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The connection is stored before anything else runs, so callbacks and the tracker work on
        // this same open database.
        mDatabase = db
        // SQLite leaves foreign key enforcement off on each new connection, so without this line
        // the cascade from DeviceRecord to DeviceOrder would not happen.
        db.execSQL("PRAGMA foreign_keys = ON")
        // Starts change tracking on this connection before the user callbacks below get it.
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Removes any full-text sync triggers before migrations run; this schema creates no
        // full-text tables.
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // For each table, builds the expected TableInfo, reads the real one with TableInfo.read and
      // compares them. The first mismatch returns a failed result whose text shows both shapes,
      // and Room then refuses to open the file.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsDeviceRecord: MutableMap<String, TableInfo.Column> = HashMap(5)
        // Column arguments are name, type, not-null, position in the primary key (1 and 2 for the
        // two key halves, 0 for other columns), default value and source.
        _columnsDeviceRecord.put("uuidHigh", TableInfo.Column("uuidHigh", "INTEGER", true, 1,
            null, 1))
        _columnsDeviceRecord.put("uuidLow", TableInfo.Column("uuidLow", "INTEGER", true, 2, null,
            1))
        _columnsDeviceRecord.put("mac", TableInfo.Column("mac", "TEXT", true, 0, null,
            1))
        _columnsDeviceRecord.put("deviceName", TableInfo.Column("deviceName", "TEXT", true, 0, null,
            1))
        _columnsDeviceRecord.put("serverName", TableInfo.Column("serverName", "TEXT", true, 0, null,
            1))
        val _foreignKeysDeviceRecord: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesDeviceRecord: MutableSet<TableInfo.Index> = HashSet(1)
        // Must match the unique index created in createAllTables: same name, both key columns in
        // order, both ascending.
        _indicesDeviceRecord.add(TableInfo.Index("uuid", true, Arrays.asList("uuidHigh", "uuidLow"),
            Arrays.asList("ASC", "ASC")))
        val _infoDeviceRecord: TableInfo = TableInfo("DeviceRecord", _columnsDeviceRecord,
            _foreignKeysDeviceRecord, _indicesDeviceRecord)
        val _existingDeviceRecord: TableInfo = TableInfo.read(db, "DeviceRecord")
        if (!_infoDeviceRecord.equals(_existingDeviceRecord)) {
          return RoomOpenHelper.ValidationResult(false, """
              |DeviceRecord(com.taldalio.devicedb.DeviceRecord).
              | Expected:
              |""".trimMargin() + _infoDeviceRecord + """
              |
              | Found:
              |""".trimMargin() + _existingDeviceRecord)
        }
        val _columnsDeviceOrder: MutableMap<String, TableInfo.Column> = HashMap(11)
        _columnsDeviceOrder.put("uuidHigh", TableInfo.Column("uuidHigh", "INTEGER", true, 1, null,
            1))
        _columnsDeviceOrder.put("uuidLow", TableInfo.Column("uuidLow", "INTEGER", true, 2, null,
            1))
        _columnsDeviceOrder.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0,
            null, 1))
        _columnsDeviceOrder.put("flags", TableInfo.Column("flags", "INTEGER", true, 0, null,
            1))
        _columnsDeviceOrder.put("bondFlags", TableInfo.Column("bondFlags", "INTEGER", true, 0, null,
            1))
        _columnsDeviceOrder.put("associationId", TableInfo.Column("associationId", "INTEGER", true,
            0, null, 1))
        _columnsDeviceOrder.put("miscFlags", TableInfo.Column("miscFlags", "INTEGER", true, 0, null,
            1))
        _columnsDeviceOrder.put("connectState", TableInfo.Column("connectState", "INTEGER", true, 0,
            null, 1))
        _columnsDeviceOrder.put("activateState", TableInfo.Column("activateState", "INTEGER", true,
            0, null, 1))
        _columnsDeviceOrder.put("connectKeySerial",
            TableInfo.Column("connectKeySerial", "INTEGER", true, 0, null,
            1))
        _columnsDeviceOrder.put("accessToken", TableInfo.Column("accessToken", "TEXT", true, 0,
            null, 1))
        val _foreignKeysDeviceOrder: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        // The arguments are the parent table, the on-delete action, the on-update action, the
        // child columns and the parent columns; they must match the CASCADE and NO ACTION clauses
        // of the CREATE statement.
        _foreignKeysDeviceOrder.add(TableInfo.ForeignKey("DeviceRecord", "CASCADE", "NO ACTION",
            Arrays.asList("uuidHigh", "uuidLow"), Arrays.asList("uuidHigh", "uuidLow")))
        val _indicesDeviceOrder: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoDeviceOrder: TableInfo = TableInfo("DeviceOrder", _columnsDeviceOrder,
            _foreignKeysDeviceOrder, _indicesDeviceOrder)
        val _existingDeviceOrder: TableInfo = TableInfo.read(db, "DeviceOrder")
        if (!_infoDeviceOrder.equals(_existingDeviceOrder)) {
          return RoomOpenHelper.ValidationResult(false, """
              |DeviceOrder(com.taldalio.devicedb.DeviceOrder).
              | Expected:
              |""".trimMargin() + _infoDeviceOrder + """
              |
              | Found:
              |""".trimMargin() + _existingDeviceOrder)
        }
        // ViewInfo compares the stored SQL text itself, so this string and the CREATE VIEW in
        // createAllTables must be edited together, down to spacing and quotes.
        val _infoDeviceInfo: ViewInfo = ViewInfo("DeviceInfo", "CREATE VIEW `DeviceInfo` AS SELECT * FROM DeviceRecord LEFT JOIN DeviceOrder USING(uuidHigh, uuidLow)")
        // Read the stored view definition from sqlite_master.
        val _existingDeviceInfo: ViewInfo =
            db.query("SELECT name, sql FROM sqlite_master WHERE type = 'view' AND name = 'DeviceInfo'").use { cursor ->
              if (cursor.moveToFirst()) {
                ViewInfo(cursor.getString(0), cursor.getString(1))
              } else {
                // A missing view gives a null SQL text, which never equals the expected one, so
                // validation fails.
                ViewInfo("DeviceInfo", null)
              }
            }
        if (!_infoDeviceInfo.equals(_existingDeviceInfo)) {
          return RoomOpenHelper.ValidationResult(false, """
              |DeviceInfo(com.taldalio.devicedb.DeviceInfo).
              | Expected:
              |""".trimMargin() + _infoDeviceInfo + """
              |
              | Found:
              |""".trimMargin() + _existingDeviceInfo)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "258feed2a8ed44da24afec2974506402", "55fb6d832481c73a8d7fc08f969e2fcb")
    // The two false flags mean the file is not placed in the no-backup directory and data is not
    // dropped on recovery.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // No full-text tables, so there are no shadow tables to map.
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(1)
    val _viewTableDeviceInfo: MutableSet<String> = HashSet(2)
    _viewTableDeviceInfo.add("DeviceRecord")
    _viewTableDeviceInfo.add("DeviceOrder")
    // The view key is lower case, and it lists both joined tables, so a write to either one
    // notifies observers of DeviceInfo.
    _viewTables.put("deviceinfo", _viewTableDeviceInfo)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeviceRecord", "DeviceOrder")
  }

  public override fun clearAllTables() {
    // Throws when called on the main thread, because the work below blocks.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Puts off foreign key checks until commit, so the deletes need not run in parent-child
      // order; SQLite resets this setting when the transaction ends.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      _db.execSQL("DELETE FROM `DeviceRecord`")
      _db.execSQL("DELETE FROM `DeviceOrder`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs after the transaction ends, whether or not it succeeded, to fold the write-ahead log
      // back into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    // Maps the DAO interface to the converter classes its implementation reports as needed.
    _typeConvertersMap.put(DeviceDao::class.java, DeviceDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    // No auto-migration specs are used, so the set stays empty.
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // No auto-migrations are defined; the list stays empty.
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  public override fun deviceDao(): DeviceDao = _deviceDao.value
}
