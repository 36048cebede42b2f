package com.taldalio.devicedb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Silences warnings about the raw adapter and TreeMap types declared below, plus deprecation
 * warnings, for the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl extends DeviceDao {
  // Shared database handle. Every adapter and statement below is built on it, and every method
  // opens its transactions and queries through it. Because transactions nest on one database, a
  // write made here joins any transaction already open on this handle.
  private final RoomDatabase __db;

  // Inserts or replaces one DeviceRecord row. All five columns are bound on every call, so a
  // replacing insert overwrites mac and both names with whatever the passed object holds,
  // including null.
  private final EntityInsertionAdapter __insertionAdapterOfDeviceRecord;

  // Inserts or replaces one DeviceOrder row across all eleven columns. Reinserting a device
  // therefore resets every order, flag and state column to the passed object's values rather than
  // merging them.
  private final EntityInsertionAdapter __insertionAdapterOfDeviceOrder;

  // Deletes DeviceRecord rows by a DeviceKey's two halves. Its SQL names only DeviceRecord, so any
  // DeviceOrder row for the same key is left for other statements to handle.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceKeyAsDeviceRecord;

  // Each SharedSQLiteStatement keeps one compiled statement that acquire hands out and release
  // hands back. Repeated calls to one update method reuse it instead of compiling the SQL again; a
  // caller that arrives while it is in use gets a separate new statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePrimaryOrder;

  private final SharedSQLiteStatement __preparedStmtOfIncreaseOrders;

  // Backs the increaseOrders overload that takes a bound. The _1 suffix only keeps the two
  // overloads' statements apart.
  private final SharedSQLiteStatement __preparedStmtOfIncreaseOrders_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrders;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFlags;

  private final SharedSQLiteStatement __preparedStmtOfRemoveDeviceRecordWithFlags;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBondFlags;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMiscFlags;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateServerName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateConnectState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateActivateState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateConnectKeySerial;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAccessToken;

  // Builds every adapter and statement object up front. No SQL is compiled here; each createQuery
  // string is compiled the first time its object is acquired or used to insert.
  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceRecord = new EntityInsertionAdapter<DeviceRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row which would break a uniqueness constraint is deleted and
        // this one is inserted in its place, so inserting the same row again overwrites it instead
        // of failing.
        return "INSERT OR REPLACE INTO `DeviceRecord` (`uuidHigh`,`uuidLow`,`mac`,`deviceName`,`serverName`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceRecord value) {
        // Bind positions follow the column list in createQuery: 1 is uuidHigh and 2 is uuidLow.
        // Changing the order on either side without the other would store values in the wrong
        // columns.
        stmt.bindLong(1, value.getUuidHigh());
        stmt.bindLong(2, value.getUuidLow());
        // Nullable strings need an explicit bindNull because bindString rejects null. The same
        // pattern repeats for deviceName at 4 and serverName at 5.
        if (value.getMac() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMac());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceName());
        }
        if (value.getServerName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getServerName());
        }
      }
    };
    this.__insertionAdapterOfDeviceOrder = new EntityInsertionAdapter<DeviceOrder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DeviceOrder` (`uuidHigh`,`uuidLow`,`orderIndex`,`flags`,`bondFlags`,`associationId`,`miscFlags`,`connectState`,`activateState`,`connectKeySerial`,`accessToken`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceOrder value) {
        stmt.bindLong(1, value.getUuidHigh());
        stmt.bindLong(2, value.getUuidLow());
        // The ten numeric columns are bound as longs, and int getters widen without loss. Reads
        // bring most of them back with getInt, but miscFlags with getLong.
        stmt.bindLong(3, value.getOrderIndex());
        stmt.bindLong(4, value.getFlags());
        stmt.bindLong(5, value.getBondFlags());
        stmt.bindLong(6, value.getAssociationId());
        stmt.bindLong(7, value.getMiscFlags());
        stmt.bindLong(8, value.getConnectState());
        stmt.bindLong(9, value.getActivateState());
        stmt.bindLong(10, value.getConnectKeySerial());
        // accessToken is the only nullable column in this binding and is stored as SQL NULL when
        // the object has none.
        if (value.getAccessToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccessToken());
        }
      }
    };
    // Used only by delete. Its WHERE needs both halves to match, so a key that equals a row in
    // uuidHigh alone deletes nothing.
    this.__deletionAdapterOfDeviceKeyAsDeviceRecord = new EntityDeletionOrUpdateAdapter<DeviceKey>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DeviceRecord` WHERE `uuidHigh` = ? AND `uuidLow` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceKey value) {
        stmt.bindLong(1, value.getUuidHigh());
        stmt.bindLong(2, value.getUuidLow());
      }
    };
    // Sets orderIndex to 0 for one device, and only while that row's flags are 0. Other rows keep
    // their index, so unless they were shifted first, two rows can hold 0 at once, and the LIMIT 1
    // lookups of index 0 would then return either one.
    this.__preparedStmtOfUpdatePrimaryOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET orderIndex=0 WHERE uuidHigh=? AND uuidLow=? AND flags=0";
        return _query;
      }
    };
    // Adds one to every flags=0 row's orderIndex, which frees index 0. For example, indexes 0,1,2
    // become 1,2,3, and flagged rows keep theirs.
    this.__preparedStmtOfIncreaseOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET orderIndex = orderIndex + 1 WHERE flags=0";
        return _query;
      }
    };
    // Adds one only to flags=0 rows below the bound, which opens index 0 and leaves the row at the
    // bound and all later rows in place. With indexes 0,1,2,3 and bound 2, rows 0 and 1 become 1
    // and 2 while 2 and 3 stay, so 2 is held twice until the row that was there is set to 0,
    // giving 0..3 again.
    this.__preparedStmtOfIncreaseOrders_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET orderIndex = orderIndex + 1 WHERE orderIndex < ? AND flags=0";
        return _query;
      }
    };
    // Closes a gap by subtracting one from each flags=0 row above the given index. After the row
    // at 1 is taken out of 0,1,2,3, calling this with 1 turns 2,3 into 1,2, leaving 0,1,2.
    this.__preparedStmtOfUpdateOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET orderIndex = orderIndex - 1 WHERE orderIndex > ? AND flags=0";
        return _query;
      }
    };
    // Has no flags=0 filter, so it can set or clear the flag word on any row. A nonzero value
    // removes the row from every flags=0 query and from every ordering shift; writing 0 brings it
    // back with whatever orderIndex it had.
    this.__preparedStmtOfUpdateFlags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET flags=? WHERE uuidHigh=? AND uuidLow=?";
        return _query;
      }
    };
    // Deletes by key from DeviceRecord alone. DeviceOrder rows are not part of this SQL.
    this.__preparedStmtOfRemoveDeviceRecordWithFlags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeviceRecord WHERE uuidHigh=? AND uuidLow=?";
        return _query;
      }
    };
    // Changes bondFlags only while the row's own flags are 0. On a flagged row it matches nothing
    // and changes nothing, and no error is raised.
    this.__preparedStmtOfUpdateBondFlags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET bondFlags=? WHERE uuidHigh=? AND uuidLow=? AND flags=0";
        return _query;
      }
    };
    // Same flags=0 condition as the bondFlags update, applied to the miscFlags column.
    this.__preparedStmtOfUpdateMiscFlags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET miscFlags=? WHERE uuidHigh=? AND uuidLow=? AND flags=0";
        return _query;
      }
    };
    // The name updates go to DeviceRecord, while the state, key-serial and token updates below go
    // to DeviceOrder.
    this.__preparedStmtOfUpdateDeviceName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceRecord SET deviceName=? WHERE uuidHigh=? AND uuidLow=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateServerName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceRecord SET serverName=? WHERE uuidHigh=? AND uuidLow=?";
        return _query;
      }
    };
    // This and the three updates after it match on the key alone, so unlike the bondFlags and
    // miscFlags updates they also change rows whose flags are nonzero.
    this.__preparedStmtOfUpdateConnectState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET connectState=? WHERE uuidHigh=? AND uuidLow=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateActivateState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET activateState=? WHERE uuidHigh=? AND uuidLow=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateConnectKeySerial = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET connectKeySerial=? WHERE uuidHigh=? AND uuidLow=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAccessToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceOrder SET accessToken=? WHERE uuidHigh=? AND uuidLow=?";
        return _query;
      }
    };
  }

  // Reports that no type converters are needed: every column here is bound and read with the
  // built-in long, int and string accessors.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // assertNotSuspendingTransaction rejects this blocking call when it is made from inside a
  // coroutine-based transaction. The explicit transaction then lets the single insert join any
  // outer transaction on the same database.
  @Override
  public void insertDeviceRecord(final DeviceRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter compiles its INSERT on first use, binds the record through bind and runs it.
      // The new row id that insert returns is not used.
      __insertionAdapterOfDeviceRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran. If insert threw, the work is
      // rolled back; inside an outer transaction, that outer transaction is marked to roll back as
      // well.
      __db.endTransaction();
    }
  }

  // Same pattern as insertDeviceRecord, for one DeviceOrder row with all eleven columns bound.
  @Override
  public void insertDeviceOrder(final DeviceOrder order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceOrder.insert(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the delete statement once per key inside one transaction, so a failure on any key also
  // undoes the deletions before it. An empty array deletes nothing, and the count of removed rows
  // that handleMultiple returns is not passed back.
  @Override
  public void delete(final DeviceKey... deviceKey) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDeviceKeyAsDeviceRecord.handleMultiple(deviceKey);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the inherited addDevice inside a transaction so that all of its database work commits as
  // a unit, and if it throws, nothing it wrote is kept.
  @Override
  public DeviceInfo addDevice(final DeviceRecord record) {
    __db.beginTransaction();
    final DeviceInfo _result;
    try {
      _result = super.addDevice(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    // The result is returned only after endTransaction, so unless an outer transaction is still
    // open, the caller never holds a DeviceInfo whose write could still be rolled back here.
    return _result;
  }

  // Writes index 0 for the keyed row and changes no other row. See the statement built in the
  // constructor for how the other rows need to have been shifted first.
  @Override
  public void updatePrimaryOrder(final long uuidHigh, final long uuidLow) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrimaryOrder.acquire();
    int _argIndex = 1;
    // The key halves fill placeholders 1 and 2 in the order they appear in the SQL.
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of changed rows, which is not checked, so an
        // unknown or flagged key passes silently.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release sits in the outer finally so the cached statement is handed back even when the
      // update throws. Without it the statement would stay marked in use, and every later call
      // would compile a new one.
      __preparedStmtOfUpdatePrimaryOrder.release(_stmt);
    }
  }

  // Shifts all unflagged rows at once; the statement has no arguments to bind.
  @Override
  public void increaseOrders() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncreaseOrders.acquire();
    try {
      __db.beginTransaction();
      try {
        // Runs inside its own transaction, or nested within the caller's, so that the whole shift
        // is applied or none of it is.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfIncreaseOrders.release(_stmt);
    }
  }

  // targetIndex is an exclusive upper bound: a row exactly at targetIndex is not shifted.
  @Override
  public void increaseOrders(final int targetIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncreaseOrders_1.acquire();
    int _argIndex = 1;
    // The int widens to a long for the bind, so any int value, negative ones included, reaches SQL
    // unchanged.
    _stmt.bindLong(_argIndex, targetIndex);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfIncreaseOrders_1.release(_stmt);
    }
  }

  // orderIndex is an exclusive lower bound. A flags=0 row still sitting at that index is not
  // moved, so with 0,1,2,3 and the row at 1 still present, the result is 0,1,1,2.
  @Override
  public void updateOrders(final int orderIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrders.acquire();
    int _argIndex = 1;
    // Binds the single placeholder; the statement has no key, so the shift applies to every
    // unflagged row above the index.
    _stmt.bindLong(_argIndex, orderIndex);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateOrders.release(_stmt);
    }
  }

  // Writes flags on one row with no flags condition. See the statement built in the constructor
  // for how this hides a row from, or returns it to, the ordering and lookups.
  @Override
  public void updateFlags(final long uuidHigh, final long uuidLow, final int flags) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFlags.acquire();
    int _argIndex = 1;
    // The new value binds first because flags=? comes before the key in the SQL; uuidHigh and
    // uuidLow take positions 2 and 3.
    _stmt.bindLong(_argIndex, flags);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        // A key with no matching row updates nothing and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateFlags.release(_stmt);
    }
  }

  // Deletes the DeviceRecord row for the key inside a transaction; DeviceOrder is not changed by
  // this method.
  @Override
  public void removeDeviceRecordWithFlags(final long uuidHigh, final long uuidLow) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveDeviceRecordWithFlags.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        // Deleting a key that is not present is a no-op with no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveDeviceRecordWithFlags.release(_stmt);
    }
  }

  // Changes bondFlags for an unflagged row only. A device with nonzero bondFlags is dropped from
  // readDeviceInfo and from both primary lookups, but still counts in readDeviceCount and
  // findByUuid.
  @Override
  public void updateBondFlags(final long uuidHigh, final long uuidLow, final int flags) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBondFlags.acquire();
    int _argIndex = 1;
    // The flags argument fills the SET value. The flags=0 in the SQL refers to the row's own flags
    // column, not to this argument.
    _stmt.bindLong(_argIndex, flags);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateBondFlags.release(_stmt);
    }
  }

  // miscFlags takes a full long, unlike bondFlags, and the DeviceInfo reads bring it back with
  // getLong, so all 64 bits are kept.
  @Override
  public void updateMiscFlags(final long uuidHigh, final long uuidLow, final long flags) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMiscFlags.acquire();
    int _argIndex = 1;
    // Same binding order as the other updates: the new value at 1, then uuidHigh and uuidLow at 2
    // and 3.
    _stmt.bindLong(_argIndex, flags);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateMiscFlags.release(_stmt);
    }
  }

  // Renames a device in DeviceRecord whatever its flags are.
  @Override
  public void updateDeviceName(final long uuidHigh, final long uuidLow, final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceName.acquire();
    int _argIndex = 1;
    // A null name stores SQL NULL. After that, loadDeviceWithName and
    // findByServerNameAndDeviceName can no longer find the device by name, because NULL never
    // compares equal to a bound value.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDeviceName.release(_stmt);
    }
  }

  // Same as updateDeviceName, but for the serverName column.
  @Override
  public void updateServerName(final long uuidHigh, final long uuidLow, final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServerName.acquire();
    int _argIndex = 1;
    // A null server name clears the column, with the same effect on name lookups as a null device
    // name.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateServerName.release(_stmt);
    }
  }

  // Stores a new connectState for the key whatever its flags are; nothing here limits the value's
  // range.
  @Override
  public void updateConnectState(final long uuidHigh, final long uuidLow, final int newState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConnectState.acquire();
    int _argIndex = 1;
    // The state binds first, ahead of the two key halves, to follow the placeholder order in the
    // SQL.
    _stmt.bindLong(_argIndex, newState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateConnectState.release(_stmt);
    }
  }

  // Same shape as updateConnectState but for activateState.
  @Override
  public void updateActivateState(final long uuidHigh, final long uuidLow,
      final int newState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivateState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        // If the key has no row, nothing changes, and loadDeviceActivateState still returns 0 for
        // that key.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateActivateState.release(_stmt);
    }
  }

  // Stores the key serial for the key whatever its flags are.
  @Override
  public void updateConnectKeySerial(final long uuidHigh, final long uuidLow,
      final long newKeySerial) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConnectKeySerial.acquire();
    int _argIndex = 1;
    // Bound as a long; loadDeviceConnectKeySerial reads it back with getLong.
    _stmt.bindLong(_argIndex, newKeySerial);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateConnectKeySerial.release(_stmt);
    }
  }

  // Replaces or clears the access token in DeviceOrder for the key.
  @Override
  public void updateAccessToken(final long uuidHigh, final long uuidLow,
      final String newToken) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccessToken.acquire();
    int _argIndex = 1;
    // A null token clears the column, after which loadDeviceAccessToken returns null, the same as
    // it does for a key with no row.
    if (newToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newToken);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uuidHigh);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, uuidLow);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateAccessToken.release(_stmt);
    }
  }

  // Counts DeviceInfo rows with any nonzero flags.
  @Override
  public int countFlags() {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    // acquire takes a query object from a shared pool sized by argument count, here 0. The release
    // in finally returns it to that pool.
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DeviceInfo WHERE flags<>0", 0);
    __db.assertNotSuspendingTransaction();
    // Passing false for the copy option gives the live cursor, which must be closed, and the
    // finally block does that. The null argument means the query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so moveToFirst succeeds and the 0 fallback applies
      // only to an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Returns the unflagged combined row for the key, or null. If several rows match, ORDER BY
  // orderIndex makes moveToFirst take the one with the lowest index, and a flagged device is never
  // returned.
  @Override
  public DeviceInfo findByUuid(final long uuidHigh, final long uuidLow) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceInfo WHERE uuidHigh=? AND uuidLow=? AND flags=0 ORDER BY orderIndex ASC", 2);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _statement_1.bindLong(_argIndex, uuidLow);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      // Columns are looked up by name once per query rather than assumed by position, so the
      // mapping holds whatever order SELECT * returns them in. A name that is not present gives
      // -1.
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndex(_cursor, "orderIndex");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndex(_cursor, "flags");
      final int _cursorIndexOfBondFlags = CursorUtil.getColumnIndex(_cursor, "bondFlags");
      final int _cursorIndexOfAssociationId = CursorUtil.getColumnIndex(_cursor, "associationId");
      final int _cursorIndexOfMiscFlags = CursorUtil.getColumnIndex(_cursor, "miscFlags");
      final int _cursorIndexOfConnectState = CursorUtil.getColumnIndex(_cursor, "connectState");
      final int _cursorIndexOfActivateState = CursorUtil.getColumnIndex(_cursor, "activateState");
      final int _cursorIndexOfConnectKeySerial = CursorUtil.getColumnIndex(_cursor, "connectKeySerial");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndex(_cursor, "accessToken");
      final DeviceInfo _result;
      if (_cursor.moveToFirst()) {
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        // getString returns null for a NULL column, while the int and long getters return 0, so a
        // missing number looks the same as a stored 0.
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final int _tmpBondFlags;
        _tmpBondFlags = _cursor.getInt(_cursorIndexOfBondFlags);
        final int _tmpAssociationId;
        _tmpAssociationId = _cursor.getInt(_cursorIndexOfAssociationId);
        final long _tmpMiscFlags;
        _tmpMiscFlags = _cursor.getLong(_cursorIndexOfMiscFlags);
        final int _tmpConnectState;
        _tmpConnectState = _cursor.getInt(_cursorIndexOfConnectState);
        final int _tmpActivateState;
        _tmpActivateState = _cursor.getInt(_cursorIndexOfActivateState);
        final int _tmpConnectKeySerial;
        _tmpConnectKeySerial = _cursor.getInt(_cursorIndexOfConnectKeySerial);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        // The fourteen values are positional and must follow DeviceInfo's constructor order.
        // Swapping two same-typed values would still compile and assign them to the wrong fields.
        _result = new DeviceInfo(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName,_tmpOrderIndex,_tmpFlags,_tmpBondFlags,_tmpAssociationId,_tmpMiscFlags,_tmpConnectState,_tmpActivateState,_tmpConnectKeySerial,_tmpAccessToken);
      } else {
        // No matching row yields null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Looks for the row at index 0 whose flags and bondFlags are both 0. LIMIT 1 without ORDER BY
  // returns any one of them if several share index 0. A device at 0 with nonzero bondFlags gives
  // null here, although findDeviceWithOrderIndex(0) would return it.
  @Override
  public DeviceInfo primaryDeviceInfo() {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceInfo WHERE orderIndex=0 AND flags=0 AND bondFlags=0 LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndex(_cursor, "orderIndex");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndex(_cursor, "flags");
      final int _cursorIndexOfBondFlags = CursorUtil.getColumnIndex(_cursor, "bondFlags");
      final int _cursorIndexOfAssociationId = CursorUtil.getColumnIndex(_cursor, "associationId");
      final int _cursorIndexOfMiscFlags = CursorUtil.getColumnIndex(_cursor, "miscFlags");
      final int _cursorIndexOfConnectState = CursorUtil.getColumnIndex(_cursor, "connectState");
      final int _cursorIndexOfActivateState = CursorUtil.getColumnIndex(_cursor, "activateState");
      final int _cursorIndexOfConnectKeySerial = CursorUtil.getColumnIndex(_cursor, "connectKeySerial");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndex(_cursor, "accessToken");
      final DeviceInfo _result;
      if (_cursor.moveToFirst()) {
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final int _tmpBondFlags;
        _tmpBondFlags = _cursor.getInt(_cursorIndexOfBondFlags);
        final int _tmpAssociationId;
        _tmpAssociationId = _cursor.getInt(_cursorIndexOfAssociationId);
        final long _tmpMiscFlags;
        _tmpMiscFlags = _cursor.getLong(_cursorIndexOfMiscFlags);
        final int _tmpConnectState;
        _tmpConnectState = _cursor.getInt(_cursorIndexOfConnectState);
        final int _tmpActivateState;
        _tmpActivateState = _cursor.getInt(_cursorIndexOfActivateState);
        final int _tmpConnectKeySerial;
        _tmpConnectKeySerial = _cursor.getInt(_cursorIndexOfConnectKeySerial);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _result = new DeviceInfo(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName,_tmpOrderIndex,_tmpFlags,_tmpBondFlags,_tmpAssociationId,_tmpMiscFlags,_tmpConnectState,_tmpActivateState,_tmpConnectKeySerial,_tmpAccessToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Runs the inherited setPrimary inside a transaction and passes back its boolean.
  @Override
  public boolean setPrimary(final long uuidHigh, final long uuidLow) {
    __db.beginTransaction();
    try {
      boolean _result = super.setPrimary(uuidHigh, uuidLow);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally, so endTransaction commits before the value
      // reaches the caller.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the inherited setFlags in one transaction. If it throws, none of its writes are kept, or,
  // when nested, the outer transaction is marked to roll back.
  @Override
  public void setFlags(final long uuidHigh, final long uuidLow, final int flags) {
    __db.beginTransaction();
    try {
      super.setFlags(uuidHigh, uuidLow, flags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Lists the flagged rows for one key. There is no ORDER BY, so the list comes in whatever order
  // SQLite returns, and an empty list, never null, means no flagged row exists.
  @Override
  public List<DeviceInfo> loadDeviceInfoWithFlags(final long uuidHigh, final long uuidLow) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceInfo WHERE uuidHigh=? AND uuidLow=? AND flags<>0", 2);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _statement_1.bindLong(_argIndex, uuidLow);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndex(_cursor, "orderIndex");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndex(_cursor, "flags");
      final int _cursorIndexOfBondFlags = CursorUtil.getColumnIndex(_cursor, "bondFlags");
      final int _cursorIndexOfAssociationId = CursorUtil.getColumnIndex(_cursor, "associationId");
      final int _cursorIndexOfMiscFlags = CursorUtil.getColumnIndex(_cursor, "miscFlags");
      final int _cursorIndexOfConnectState = CursorUtil.getColumnIndex(_cursor, "connectState");
      final int _cursorIndexOfActivateState = CursorUtil.getColumnIndex(_cursor, "activateState");
      final int _cursorIndexOfConnectKeySerial = CursorUtil.getColumnIndex(_cursor, "connectKeySerial");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndex(_cursor, "accessToken");
      // The list is sized from the cursor's row count. moveToNext starts before the first row, so
      // the loop visits each row once and ends after the last.
      final List<DeviceInfo> _result = new ArrayList<DeviceInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceInfo _item;
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final int _tmpBondFlags;
        _tmpBondFlags = _cursor.getInt(_cursorIndexOfBondFlags);
        final int _tmpAssociationId;
        _tmpAssociationId = _cursor.getInt(_cursorIndexOfAssociationId);
        final long _tmpMiscFlags;
        _tmpMiscFlags = _cursor.getLong(_cursorIndexOfMiscFlags);
        final int _tmpConnectState;
        _tmpConnectState = _cursor.getInt(_cursorIndexOfConnectState);
        final int _tmpActivateState;
        _tmpActivateState = _cursor.getInt(_cursorIndexOfActivateState);
        final int _tmpConnectKeySerial;
        _tmpConnectKeySerial = _cursor.getInt(_cursorIndexOfConnectKeySerial);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item = new DeviceInfo(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName,_tmpOrderIndex,_tmpFlags,_tmpBondFlags,_tmpAssociationId,_tmpMiscFlags,_tmpConnectState,_tmpActivateState,_tmpConnectKeySerial,_tmpAccessToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Lists every flagged row across all devices, in no fixed order; it returns an empty list when
  // none is flagged.
  @Override
  public List<DeviceInfo> loadDeviceInfosWithFlags() {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceInfo WHERE flags<>0", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndex(_cursor, "orderIndex");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndex(_cursor, "flags");
      final int _cursorIndexOfBondFlags = CursorUtil.getColumnIndex(_cursor, "bondFlags");
      final int _cursorIndexOfAssociationId = CursorUtil.getColumnIndex(_cursor, "associationId");
      final int _cursorIndexOfMiscFlags = CursorUtil.getColumnIndex(_cursor, "miscFlags");
      final int _cursorIndexOfConnectState = CursorUtil.getColumnIndex(_cursor, "connectState");
      final int _cursorIndexOfActivateState = CursorUtil.getColumnIndex(_cursor, "activateState");
      final int _cursorIndexOfConnectKeySerial = CursorUtil.getColumnIndex(_cursor, "connectKeySerial");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndex(_cursor, "accessToken");
      final List<DeviceInfo> _result = new ArrayList<DeviceInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceInfo _item;
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final int _tmpBondFlags;
        _tmpBondFlags = _cursor.getInt(_cursorIndexOfBondFlags);
        final int _tmpAssociationId;
        _tmpAssociationId = _cursor.getInt(_cursorIndexOfAssociationId);
        final long _tmpMiscFlags;
        _tmpMiscFlags = _cursor.getLong(_cursorIndexOfMiscFlags);
        final int _tmpConnectState;
        _tmpConnectState = _cursor.getInt(_cursorIndexOfConnectState);
        final int _tmpActivateState;
        _tmpActivateState = _cursor.getInt(_cursorIndexOfActivateState);
        final int _tmpConnectKeySerial;
        _tmpConnectKeySerial = _cursor.getInt(_cursorIndexOfConnectKeySerial);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item = new DeviceInfo(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName,_tmpOrderIndex,_tmpFlags,_tmpBondFlags,_tmpAssociationId,_tmpMiscFlags,_tmpConnectState,_tmpActivateState,_tmpConnectKeySerial,_tmpAccessToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Reads DeviceRecord directly, with no flags condition and without DeviceOrder, so it still
  // returns a device whose order row is flagged or absent.
  @Override
  public List<DeviceRecord> loadByUuid(final long uuidHigh, final long uuidLow) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceRecord WHERE uuidHigh=? AND uuidLow=?", 2);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _statement_1.bindLong(_argIndex, uuidLow);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final List<DeviceRecord> _result = new ArrayList<DeviceRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceRecord _item;
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        // The five columns map positionally to DeviceRecord's constructor, in the same order that
        // the insertion adapter binds them.
        _item = new DeviceRecord(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Returns unflagged rows with bondFlags 0, ordered by orderIndex. A device with nonzero
  // bondFlags is left out here but still counted by readDeviceCount, which filters only on flags.
  @Override
  public List<DeviceInfo> readDeviceInfo() {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceInfo WHERE flags=0 AND bondFlags=0 ORDER BY orderIndex ASC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndex(_cursor, "orderIndex");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndex(_cursor, "flags");
      final int _cursorIndexOfBondFlags = CursorUtil.getColumnIndex(_cursor, "bondFlags");
      final int _cursorIndexOfAssociationId = CursorUtil.getColumnIndex(_cursor, "associationId");
      final int _cursorIndexOfMiscFlags = CursorUtil.getColumnIndex(_cursor, "miscFlags");
      final int _cursorIndexOfConnectState = CursorUtil.getColumnIndex(_cursor, "connectState");
      final int _cursorIndexOfActivateState = CursorUtil.getColumnIndex(_cursor, "activateState");
      final int _cursorIndexOfConnectKeySerial = CursorUtil.getColumnIndex(_cursor, "connectKeySerial");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndex(_cursor, "accessToken");
      final List<DeviceInfo> _result = new ArrayList<DeviceInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceInfo _item;
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final int _tmpBondFlags;
        _tmpBondFlags = _cursor.getInt(_cursorIndexOfBondFlags);
        final int _tmpAssociationId;
        _tmpAssociationId = _cursor.getInt(_cursorIndexOfAssociationId);
        final long _tmpMiscFlags;
        _tmpMiscFlags = _cursor.getLong(_cursorIndexOfMiscFlags);
        final int _tmpConnectState;
        _tmpConnectState = _cursor.getInt(_cursorIndexOfConnectState);
        final int _tmpActivateState;
        _tmpActivateState = _cursor.getInt(_cursorIndexOfActivateState);
        final int _tmpConnectKeySerial;
        _tmpConnectKeySerial = _cursor.getInt(_cursorIndexOfConnectKeySerial);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item = new DeviceInfo(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName,_tmpOrderIndex,_tmpFlags,_tmpBondFlags,_tmpAssociationId,_tmpMiscFlags,_tmpConnectState,_tmpActivateState,_tmpConnectKeySerial,_tmpAccessToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Placeholders are bound as name and then serverName, to match deviceName=? AND serverName=? in
  // the SQL, which is the reverse of findByServerNameAndDeviceName's parameter order.
  @Override
  public DeviceInfo loadDeviceWithName(final String name, final String serverName) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceInfo WHERE deviceName=? AND serverName=? AND flags=0 LIMIT 1", 2);
    int _argIndex = 1;
    // Binding null gives deviceName=NULL, which SQL never treats as true, so a null name or
    // serverName argument makes this method return null.
    if (name == null) {
      _statement_1.bindNull(_argIndex);
    } else {
      _statement_1.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (serverName == null) {
      _statement_1.bindNull(_argIndex);
    } else {
      _statement_1.bindString(_argIndex, serverName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndex(_cursor, "orderIndex");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndex(_cursor, "flags");
      final int _cursorIndexOfBondFlags = CursorUtil.getColumnIndex(_cursor, "bondFlags");
      final int _cursorIndexOfAssociationId = CursorUtil.getColumnIndex(_cursor, "associationId");
      final int _cursorIndexOfMiscFlags = CursorUtil.getColumnIndex(_cursor, "miscFlags");
      final int _cursorIndexOfConnectState = CursorUtil.getColumnIndex(_cursor, "connectState");
      final int _cursorIndexOfActivateState = CursorUtil.getColumnIndex(_cursor, "activateState");
      final int _cursorIndexOfConnectKeySerial = CursorUtil.getColumnIndex(_cursor, "connectKeySerial");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndex(_cursor, "accessToken");
      final DeviceInfo _result;
      if (_cursor.moveToFirst()) {
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final int _tmpBondFlags;
        _tmpBondFlags = _cursor.getInt(_cursorIndexOfBondFlags);
        final int _tmpAssociationId;
        _tmpAssociationId = _cursor.getInt(_cursorIndexOfAssociationId);
        final long _tmpMiscFlags;
        _tmpMiscFlags = _cursor.getLong(_cursorIndexOfMiscFlags);
        final int _tmpConnectState;
        _tmpConnectState = _cursor.getInt(_cursorIndexOfConnectState);
        final int _tmpActivateState;
        _tmpActivateState = _cursor.getInt(_cursorIndexOfActivateState);
        final int _tmpConnectKeySerial;
        _tmpConnectKeySerial = _cursor.getInt(_cursorIndexOfConnectKeySerial);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _result = new DeviceInfo(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName,_tmpOrderIndex,_tmpFlags,_tmpBondFlags,_tmpAssociationId,_tmpMiscFlags,_tmpConnectState,_tmpActivateState,_tmpConnectKeySerial,_tmpAccessToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Same filter as loadDeviceWithName, but returns every unflagged match ordered by orderIndex,
  // and takes serverName first to match this SQL.
  @Override
  public List<DeviceInfo> findByServerNameAndDeviceName(final String serverName,
      final String deviceName) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceInfo WHERE serverName=? AND deviceName=? AND flags=0 ORDER BY orderIndex ASC", 2);
    int _argIndex = 1;
    if (serverName == null) {
      _statement_1.bindNull(_argIndex);
    } else {
      _statement_1.bindString(_argIndex, serverName);
    }
    _argIndex = 2;
    // As in loadDeviceWithName, a null argument can match no row, so the result is an empty list.
    if (deviceName == null) {
      _statement_1.bindNull(_argIndex);
    } else {
      _statement_1.bindString(_argIndex, deviceName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndex(_cursor, "orderIndex");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndex(_cursor, "flags");
      final int _cursorIndexOfBondFlags = CursorUtil.getColumnIndex(_cursor, "bondFlags");
      final int _cursorIndexOfAssociationId = CursorUtil.getColumnIndex(_cursor, "associationId");
      final int _cursorIndexOfMiscFlags = CursorUtil.getColumnIndex(_cursor, "miscFlags");
      final int _cursorIndexOfConnectState = CursorUtil.getColumnIndex(_cursor, "connectState");
      final int _cursorIndexOfActivateState = CursorUtil.getColumnIndex(_cursor, "activateState");
      final int _cursorIndexOfConnectKeySerial = CursorUtil.getColumnIndex(_cursor, "connectKeySerial");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndex(_cursor, "accessToken");
      final List<DeviceInfo> _result = new ArrayList<DeviceInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceInfo _item;
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final int _tmpBondFlags;
        _tmpBondFlags = _cursor.getInt(_cursorIndexOfBondFlags);
        final int _tmpAssociationId;
        _tmpAssociationId = _cursor.getInt(_cursorIndexOfAssociationId);
        final long _tmpMiscFlags;
        _tmpMiscFlags = _cursor.getLong(_cursorIndexOfMiscFlags);
        final int _tmpConnectState;
        _tmpConnectState = _cursor.getInt(_cursorIndexOfConnectState);
        final int _tmpActivateState;
        _tmpActivateState = _cursor.getInt(_cursorIndexOfActivateState);
        final int _tmpConnectKeySerial;
        _tmpConnectKeySerial = _cursor.getInt(_cursorIndexOfConnectKeySerial);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item = new DeviceInfo(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName,_tmpOrderIndex,_tmpFlags,_tmpBondFlags,_tmpAssociationId,_tmpMiscFlags,_tmpConnectState,_tmpActivateState,_tmpConnectKeySerial,_tmpAccessToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Returns null when no unflagged row has this key, which tells that case apart from a device at
  // index 0; loadOrderIndex runs the same SQL but returns 0 for both.
  @Override
  public Integer findOrderIndex(final long uuidHigh, final long uuidLow) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT orderIndex FROM DeviceOrder WHERE uuidHigh=? AND uuidLow=? AND flags=0", 2);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _statement_1.bindLong(_argIndex, uuidLow);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        // isNull also maps a stored NULL orderIndex to null rather than letting getInt turn it
        // into 0.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Counts unflagged DeviceInfo rows whatever their bondFlags are. With indexes 0..3 it gives 4.
  @Override
  public int readDeviceCount() {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DeviceInfo WHERE flags=0 ORDER BY orderIndex ASC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Same SQL and mapping as primaryDeviceInfo. Both return null when no row at index 0 has flags
  // and bondFlags both 0.
  @Override
  public DeviceInfo readPrimaryDevice() {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceInfo WHERE orderIndex=0 AND flags=0 AND bondFlags=0 LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndex(_cursor, "orderIndex");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndex(_cursor, "flags");
      final int _cursorIndexOfBondFlags = CursorUtil.getColumnIndex(_cursor, "bondFlags");
      final int _cursorIndexOfAssociationId = CursorUtil.getColumnIndex(_cursor, "associationId");
      final int _cursorIndexOfMiscFlags = CursorUtil.getColumnIndex(_cursor, "miscFlags");
      final int _cursorIndexOfConnectState = CursorUtil.getColumnIndex(_cursor, "connectState");
      final int _cursorIndexOfActivateState = CursorUtil.getColumnIndex(_cursor, "activateState");
      final int _cursorIndexOfConnectKeySerial = CursorUtil.getColumnIndex(_cursor, "connectKeySerial");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndex(_cursor, "accessToken");
      final DeviceInfo _result;
      if (_cursor.moveToFirst()) {
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final int _tmpBondFlags;
        _tmpBondFlags = _cursor.getInt(_cursorIndexOfBondFlags);
        final int _tmpAssociationId;
        _tmpAssociationId = _cursor.getInt(_cursorIndexOfAssociationId);
        final long _tmpMiscFlags;
        _tmpMiscFlags = _cursor.getLong(_cursorIndexOfMiscFlags);
        final int _tmpConnectState;
        _tmpConnectState = _cursor.getInt(_cursorIndexOfConnectState);
        final int _tmpActivateState;
        _tmpActivateState = _cursor.getInt(_cursorIndexOfActivateState);
        final int _tmpConnectKeySerial;
        _tmpConnectKeySerial = _cursor.getInt(_cursorIndexOfConnectKeySerial);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _result = new DeviceInfo(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName,_tmpOrderIndex,_tmpFlags,_tmpBondFlags,_tmpAssociationId,_tmpMiscFlags,_tmpConnectState,_tmpActivateState,_tmpConnectKeySerial,_tmpAccessToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Returns the highest orderIndex among unflagged rows. An empty table also gives 0, the same as
  // a single device at index 0, so readDeviceCount is needed to tell those apart; with gapless
  // indexes 0..3 it gives 3, one less than the count.
  @Override
  public int lastOrderIndex() {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT orderIndex FROM DeviceOrder WHERE flags=0 ORDER BY orderIndex DESC LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _result;
      // With DESC and LIMIT 1, the first row is the maximum, and the 0 fallback applies only when
      // no unflagged row exists.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Returns the unflagged row at the given index, or null. Unlike the primary lookups, it ignores
  // bondFlags.
  @Override
  public DeviceInfo findDeviceWithOrderIndex(final int orderIndex) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT * FROM DeviceInfo WHERE orderIndex=? AND flags=0 LIMIT 1", 1);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, orderIndex);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndex(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndex(_cursor, "uuidLow");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndex(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "deviceName");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndex(_cursor, "serverName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndex(_cursor, "orderIndex");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndex(_cursor, "flags");
      final int _cursorIndexOfBondFlags = CursorUtil.getColumnIndex(_cursor, "bondFlags");
      final int _cursorIndexOfAssociationId = CursorUtil.getColumnIndex(_cursor, "associationId");
      final int _cursorIndexOfMiscFlags = CursorUtil.getColumnIndex(_cursor, "miscFlags");
      final int _cursorIndexOfConnectState = CursorUtil.getColumnIndex(_cursor, "connectState");
      final int _cursorIndexOfActivateState = CursorUtil.getColumnIndex(_cursor, "activateState");
      final int _cursorIndexOfConnectKeySerial = CursorUtil.getColumnIndex(_cursor, "connectKeySerial");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndex(_cursor, "accessToken");
      final DeviceInfo _result;
      if (_cursor.moveToFirst()) {
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final int _tmpBondFlags;
        _tmpBondFlags = _cursor.getInt(_cursorIndexOfBondFlags);
        final int _tmpAssociationId;
        _tmpAssociationId = _cursor.getInt(_cursorIndexOfAssociationId);
        final long _tmpMiscFlags;
        _tmpMiscFlags = _cursor.getLong(_cursorIndexOfMiscFlags);
        final int _tmpConnectState;
        _tmpConnectState = _cursor.getInt(_cursorIndexOfConnectState);
        final int _tmpActivateState;
        _tmpActivateState = _cursor.getInt(_cursorIndexOfActivateState);
        final int _tmpConnectKeySerial;
        _tmpConnectKeySerial = _cursor.getInt(_cursorIndexOfConnectKeySerial);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _result = new DeviceInfo(_tmpUuidHigh,_tmpUuidLow,_tmpMac,_tmpDeviceName,_tmpServerName,_tmpOrderIndex,_tmpFlags,_tmpBondFlags,_tmpAssociationId,_tmpMiscFlags,_tmpConnectState,_tmpActivateState,_tmpConnectKeySerial,_tmpAccessToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Runs the inherited deleteDevice in one transaction so that all its work is removed together or
  // not at all.
  @Override
  public void deleteDevice(final long uuidHigh, final long uuidLow) {
    __db.beginTransaction();
    try {
      super.deleteDevice(uuidHigh, uuidLow);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns 0 when no unflagged row matches, which looks the same as a device at index 0;
  // findOrderIndex tells the two apart.
  @Override
  public int loadOrderIndex(final long uuidHigh, final long uuidLow) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT orderIndex FROM DeviceOrder WHERE uuidHigh=? AND uuidLow=? AND flags=0", 2);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _statement_1.bindLong(_argIndex, uuidLow);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Has no flags condition, so it returns tokens for flagged devices too. It gives null both for a
  // missing row and for a stored NULL token.
  @Override
  public String loadDeviceAccessToken(final long uuidHigh, final long uuidLow) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT accessToken FROM DeviceOrder WHERE uuidHigh=? AND uuidLow=?", 2);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _statement_1.bindLong(_argIndex, uuidLow);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final String _result;
      // getString passes a NULL column through as null, so no separate isNull check is needed for
      // a String result.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Reads connectState whatever the flags are, and returns 0 both for a missing row and for a
  // stored 0.
  @Override
  public int loadDeviceConnectState(final long uuidHigh, final long uuidLow) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT connectState FROM DeviceOrder WHERE uuidHigh=? AND uuidLow=?", 2);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _statement_1.bindLong(_argIndex, uuidLow);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Reads the serial as a long, whatever the flags are. A missing row gives 0, the same as a
  // stored 0.
  @Override
  public long loadDeviceConnectKeySerial(final long uuidHigh, final long uuidLow) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT connectKeySerial FROM DeviceOrder WHERE uuidHigh=? AND uuidLow=?", 2);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _statement_1.bindLong(_argIndex, uuidLow);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }

  // Reads activateState for the key whatever the flags are, returning 0 when there is no row, as
  // updateActivateState leaves it for unknown keys.
  @Override
  public int loadDeviceActivateState(final long uuidHigh, final long uuidLow) {
    final TreeMap _statement = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement_1 = RoomSQLiteQuery.acquire("SELECT activateState FROM DeviceOrder WHERE uuidHigh=? AND uuidLow=?", 2);
    int _argIndex = 1;
    _statement_1.bindLong(_argIndex, uuidHigh);
    _argIndex = 2;
    _statement_1.bindLong(_argIndex, uuidLow);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement_1, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement_1.release();
    }
  }
}
