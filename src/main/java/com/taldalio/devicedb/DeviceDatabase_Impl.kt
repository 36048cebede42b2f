package com.taldalio.devicedb

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.v_2
import androidx.room.w_2
import N2.d_2
import N2.f_2
import O6.r_2
import P2.a_2
import P2.c_2
import Q2.h_2
import W3.P5_2
import Y2.b_2
import java.util.Arrays

@Suppress("ktlint")
class DeviceDatabase_Impl : DeviceDatabase() {
  /**
   * Lazy with the default synchronized mode, so one DAO instance is built on the first deviceDao()
   * call and shared across threads.
   */
  private val _deviceDao: Lazy<DeviceDao> = lazy {
    DeviceDao_Impl(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): c_2 {
    val _openCallback: K6.e_2 = K6.e_2(config, object : v_2(7) {
      public override fun createAllTables(db: a_2) {
        db.m("CREATE TABLE IF NOT EXISTS `DeviceRecord` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `mac` TEXT NOT NULL, `deviceName` TEXT NOT NULL, `serverName` TEXT NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`))")
        // Validation expects this unique index by the name uuid over both key columns. Keep it in
        // step with the index set built below.
        db.m("CREATE UNIQUE INDEX IF NOT EXISTS `uuid` ON `DeviceRecord` (`uuidHigh`, `uuidLow`)")
        // ON DELETE CASCADE removes a device's DeviceOrder row along with its DeviceRecord row,
        // but only while foreign keys are enforced.
        db.m("CREATE TABLE IF NOT EXISTS `DeviceOrder` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `bondFlags` INTEGER NOT NULL, `associationId` INTEGER NOT NULL, `miscFlags` INTEGER NOT NULL, `connectState` INTEGER NOT NULL, `activateState` INTEGER NOT NULL, `connectKeySerial` INTEGER NOT NULL, `accessToken` TEXT NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`), FOREIGN KEY(`uuidHigh`, `uuidLow`) REFERENCES `DeviceRecord`(`uuidHigh`, `uuidLow`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // LEFT JOIN keeps records that have no DeviceOrder row, with the order columns null. This
        // text must match the expected view SQL below, because validation compares the statement
        // text.
        db.m("CREATE VIEW `DeviceInfo` AS SELECT * FROM DeviceRecord LEFT JOIN DeviceOrder USING(uuidHigh, uuidLow)")
        db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '258feed2a8ed44da24afec2974506402')")
      }

      public override fun dropAllTables(db: a_2) {
        db.m("DROP TABLE IF EXISTS `DeviceRecord`")
        db.m("DROP TABLE IF EXISTS `DeviceOrder`")
        db.m("DROP VIEW IF EXISTS `DeviceInfo`")
        val _callbacks: List<b_2>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: b_2 in _callbacks) {
            // The callbacks define no work for a destructive migration.
          }
        }
      }

      public override fun onCreate(db: a_2) {
        val _callbacks: List<b_2>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: b_2 in _callbacks) {
            // The callbacks define no work on creation.
          }
        }
      }

      public override fun onOpen(db: a_2) {
        mDatabase = db
        db.m("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(db)
        val _callbacks: List<b_2>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: b_2 in _callbacks) {
            _callback.a(db)
          }
        }
      }

      public override fun onPreMigrate(db: a_2) {
        P5_2.a(db)
      }

      public override fun onPostMigrate(db: a_2) {
      }

      public override fun onValidateSchema(db: a_2): w_2 {
        val _columnsDeviceRecord: MutableMap<String, N2.a_2> = HashMap(5)
        // The fourth argument follows the column order in PRIMARY KEY(uuidHigh, uuidLow): 1 and 2
        // for the key columns, 0 for all other columns.
        _columnsDeviceRecord.put("uuidHigh", N2.a_2("uuidHigh", "INTEGER", true, 1,
            null, 1))
        _columnsDeviceRecord.put("uuidLow", N2.a_2("uuidLow", "INTEGER", true, 2, null,
            1))
        _columnsDeviceRecord.put("mac", N2.a_2("mac", "TEXT", true, 0, null,
            1))
        _columnsDeviceRecord.put("deviceName", N2.a_2("deviceName", "TEXT", true, 0, null,
            1))
        _columnsDeviceRecord.put("serverName", N2.a_2("serverName", "TEXT", true, 0, null,
            1))
        val _foreignKeysDeviceRecord: MutableSet<N2.b_2> = HashSet(0)
        val _indicesDeviceRecord: MutableSet<d_2> = HashSet(1)
        _indicesDeviceRecord.add(d_2("uuid", true, Arrays.asList("uuidHigh", "uuidLow"),
            Arrays.asList("ASC", "ASC")))
        val _infoDeviceRecord: N2.e_2 = N2.e_2("DeviceRecord", _columnsDeviceRecord,
            _foreignKeysDeviceRecord, _indicesDeviceRecord)
        val _existingDeviceRecord: N2.e_2 = N2.e_2.a(db, "DeviceRecord")
        // Validation stops at the first table that differs. The message lists both the expected
        // and the found layout.
        if (!_infoDeviceRecord.equals(_existingDeviceRecord)) {
          return w_2(false, """
              |DeviceRecord(com.taldalio.devicedb.DeviceRecord).
              | Expected:
              |""".trimMargin() + _infoDeviceRecord + """
              |
              | Found:
              |""".trimMargin() + _existingDeviceRecord)
        }
        val _columnsDeviceOrder: MutableMap<String, N2.a_2> = HashMap(11)
        _columnsDeviceOrder.put("uuidHigh", N2.a_2("uuidHigh", "INTEGER", true, 1, null,
            1))
        _columnsDeviceOrder.put("uuidLow", N2.a_2("uuidLow", "INTEGER", true, 2, null,
            1))
        _columnsDeviceOrder.put("orderIndex", N2.a_2("orderIndex", "INTEGER", true, 0,
            null, 1))
        _columnsDeviceOrder.put("flags", N2.a_2("flags", "INTEGER", true, 0, null,
            1))
        _columnsDeviceOrder.put("bondFlags", N2.a_2("bondFlags", "INTEGER", true, 0, null,
            1))
        _columnsDeviceOrder.put("associationId", N2.a_2("associationId", "INTEGER", true,
            0, null, 1))
        _columnsDeviceOrder.put("miscFlags", N2.a_2("miscFlags", "INTEGER", true, 0, null,
            1))
        _columnsDeviceOrder.put("connectState", N2.a_2("connectState", "INTEGER", true, 0,
            null, 1))
        _columnsDeviceOrder.put("activateState", N2.a_2("activateState", "INTEGER", true,
            0, null, 1))
        _columnsDeviceOrder.put("connectKeySerial",
            N2.a_2("connectKeySerial", "INTEGER", true, 0, null,
            1))
        _columnsDeviceOrder.put("accessToken", N2.a_2("accessToken", "TEXT", true, 0,
            null, 1))
        val _foreignKeysDeviceOrder: MutableSet<N2.b_2> = HashSet(1)
        // The ON DELETE and ON UPDATE actions here must match the clauses in the DeviceOrder
        // CREATE TABLE statement.
        _foreignKeysDeviceOrder.add(N2.b_2("DeviceRecord", "CASCADE", "NO ACTION",
            Arrays.asList("uuidHigh", "uuidLow"), Arrays.asList("uuidHigh", "uuidLow")))
        val _indicesDeviceOrder: MutableSet<d_2> = HashSet(0)
        val _infoDeviceOrder: N2.e_2 = N2.e_2("DeviceOrder", _columnsDeviceOrder,
            _foreignKeysDeviceOrder, _indicesDeviceOrder)
        val _existingDeviceOrder: N2.e_2 = N2.e_2.a(db, "DeviceOrder")
        if (!_infoDeviceOrder.equals(_existingDeviceOrder)) {
          return w_2(false, """
              |DeviceOrder(com.taldalio.devicedb.DeviceOrder).
              | Expected:
              |""".trimMargin() + _infoDeviceOrder + """
              |
              | Found:
              |""".trimMargin() + _existingDeviceOrder)
        }
        // Must match the CREATE VIEW statement above exactly. Any change in spacing or quoting
        // fails validation.
        val _infoDeviceInfo: f_2 = f_2("DeviceInfo", "CREATE VIEW `DeviceInfo` AS SELECT * FROM DeviceRecord LEFT JOIN DeviceOrder USING(uuidHigh, uuidLow)")
        // Read the stored view definition from sqlite_master.
        val _existingDeviceInfo: f_2 =
            db.O("SELECT name, sql FROM sqlite_master WHERE type = 'view' AND name = 'DeviceInfo'").use { cursor ->
              if (cursor.moveToFirst()) {
                f_2(cursor.getString(0), cursor.getString(1))
              } else {
                // A missing view yields a null SQL text, so the comparison below fails and reports
                // it as found.
                f_2("DeviceInfo", null)
              }
            }
        if (!_infoDeviceInfo.equals(_existingDeviceInfo)) {
          return w_2(false, """
              |DeviceInfo(com.taldalio.devicedb.DeviceInfo).
              | Expected:
              |""".trimMargin() + _infoDeviceInfo + """
              |
              | Found:
              |""".trimMargin() + _existingDeviceInfo)
        }
        return w_2(true, null)
      }
    }, "258feed2a8ed44da24afec2974506402", "55fb6d832481c73a8d7fc08f969e2fcb")
    val _sqliteConfig: r_2 = r_2(config.context, config.name, _openCallback, false, false)
    val _helper: c_2 = config.sqliteOpenHelperFactory.b(_sqliteConfig)
    return _helper
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(1)
    val _viewTableDeviceInfo: MutableSet<String> = HashSet(2)
    _viewTableDeviceInfo.add("DeviceRecord")
    _viewTableDeviceInfo.add("DeviceOrder")
    // The view key is lowercase. A write to either base table marks DeviceInfo as changed for
    // observers.
    _viewTables.put("deviceinfo", _viewTableDeviceInfo)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeviceRecord", "DeviceOrder")
  }

  public override fun clearAllTables() {
    // This clears tables with blocking writes, so it must not run on the main thread.
    super.assertNotMainThread()
    val _db: a_2 = (openHelper as h_2).a()
    try {
      super.beginTransaction()
      // Defers foreign key checks to commit, so the order of the two deletes cannot fail the
      // transaction partway.
      _db.m("PRAGMA defer_foreign_keys = TRUE")
      _db.m("DELETE FROM `DeviceRecord`")
      _db.m("DELETE FROM `DeviceOrder`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // These run after endTransaction because VACUUM cannot run inside a transaction. They also
      // run when the deletes failed.
      _db.O("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.z()) {
        _db.m("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(DeviceDao::class.java, DeviceDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<Any>> {
    val _autoMigrationSpecsSet: Set<Class<Any>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<Any>, Any>):
      List<K2.a_2> {
    val _autoMigrations: MutableList<K2.a_2> = ArrayList()
    return _autoMigrations
  }

  public override fun deviceDao(): DeviceDao = _deviceDao.value
}
