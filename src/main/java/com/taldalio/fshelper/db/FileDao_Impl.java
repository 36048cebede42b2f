/*
 * Mirrors a snapshot of file entries into SQLite through Room, keeping a FileRecord table that is
 * read back and a TempFileRecord staging table that holds the latest snapshot. The set-based
 * methods deleteRemoved, deleteChanged and insertAdded compare the two tables by the (uuidHigh,
 * uuidLow) pair, so TempFileRecord must be filled first. deleteChanged must run before
 * insertAdded, because insertAdded copies in only staging rows missing from FileRecord, and after
 * deleteChanged those include the rows it just removed. Reads return FileRecord rows ordered by
 * modified descending, then name ascending. One FileTypeConverters instance translates the type
 * column for every write and read.
 */
package com.taldalio.fshelper.db;

import androidx.paging.PagingSource;

import androidx.room.paging.LimitOffsetPagingSource;

import kotlin.Unit;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;


import kotlin.coroutines.Continuation;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class FileDao_Impl implements FileDao {
  /**
   * Every method runs against this database; writes open their own transaction on it, and reads
   * query through it.
   */
  private final RoomDatabase __db;

  /**
   * Upserts FileRecord rows: with INSERT OR REPLACE, a row whose key conflicts with an existing
   * one replaces it instead of failing.
   */
  private final EntityInsertionAdapter<FileRecord> __insertionAdapterOfFileRecord;

  /**
   * Shared by both insertion adapters and all row readers, so the integer written for a FileType
   * is the same one that is turned back into a FileType on read.
   */
  private final FileTypeConverters __fileTypeConverters = new FileTypeConverters();

  /**
   * Same upsert as the FileRecord adapter, plus the miscs column that only the staging table has.
   */
  private final EntityInsertionAdapter<TempFileRecord> __insertionAdapterOfTempFileRecord;

  /**
   * Deletes by the uuidHigh/uuidLow pair alone, so the other fields of the passed records do not
   * affect which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<FileRecord> __deletionAdapterOfFileRecord;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and lends the compiled statement out through
   * acquire and release, so repeated calls skip recompiling.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearFileRecords;

  private final SharedSQLiteStatement __preparedStmtOfClearTempFileRecords;

  /**
   * Holds the query that drops FileRecord rows with no counterpart in the staging table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRemoved;

  /**
   * Holds the query that drops FileRecord rows whose staged counterpart differs in some field.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChanged;

  /**
   * Holds the query that copies staged rows not yet present into FileRecord.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsertAdded;

  /**
   * Only builds the adapters and shared statements; no SQL runs here, and each statement is
   * compiled on its first acquire.
   */
  public FileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileRecord = new EntityInsertionAdapter<FileRecord>(__db) {
      @Override
      public String createQuery() {
        // The nine placeholders are bound by position in bind below, so the column list and the
        // bind indices must stay in the same order.
        return "INSERT OR REPLACE INTO `FileRecord` (`uuidHigh`,`uuidLow`,`name`,`type`,`contentType`,`modified`,`size`,`url`,`flags`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileRecord value) {
        stmt.bindLong(1, value.getUuidHigh());
        stmt.bindLong(2, value.getUuidLow());
        stmt.bindString(3, value.getName());
        // The enum is stored as the integer from fileTypeToValue; for example, whatever value a
        // type maps to here is what valueToFileType must map back when the row is read.
        stmt.bindLong(4, __fileTypeConverters.fileTypeToValue(value.getType()));
        stmt.bindString(5, value.getContentType());
        stmt.bindLong(6, value.getModified());
        stmt.bindLong(7, value.getSize());
        stmt.bindString(8, value.getUrl());
        stmt.bindLong(9, value.getFlags());
      }
    };
    this.__insertionAdapterOfTempFileRecord = new EntityInsertionAdapter<TempFileRecord>(__db) {
      @Override
      public String createQuery() {
        // Ten columns: the nine FileRecord columns in the same order, then miscs at index 10.
        return "INSERT OR REPLACE INTO `TempFileRecord` (`uuidHigh`,`uuidLow`,`name`,`type`,`contentType`,`modified`,`size`,`url`,`flags`,`miscs`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TempFileRecord value) {
        stmt.bindLong(1, value.getUuidHigh());
        stmt.bindLong(2, value.getUuidLow());
        stmt.bindString(3, value.getName());
        stmt.bindLong(4, __fileTypeConverters.fileTypeToValue(value.getType()));
        stmt.bindString(5, value.getContentType());
        stmt.bindLong(6, value.getModified());
        stmt.bindLong(7, value.getSize());
        stmt.bindString(8, value.getUrl());
        stmt.bindLong(9, value.getFlags());
        stmt.bindLong(10, value.getMiscs());
      }
    };
    this.__deletionAdapterOfFileRecord = new EntityDeletionOrUpdateAdapter<FileRecord>(__db) {
      @Override
      public String createQuery() {
        // Binds only the two key halves, indices 1 and 2, from each record passed to delete.
        return "DELETE FROM `FileRecord` WHERE `uuidHigh` = ? AND `uuidLow` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileRecord value) {
        stmt.bindLong(1, value.getUuidHigh());
        stmt.bindLong(2, value.getUuidLow());
      }
    };
    this.__preparedStmtOfClearFileRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FileRecord";
        return _query;
      }
    };
    this.__preparedStmtOfClearTempFileRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TempFileRecord";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRemoved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The inner LEFT JOIN keeps every FileRecord row and leaves TempFileRecord.name NULL where
        // no staged row shares the uuid pair, so only unmatched rows are selected. Matching is
        // done on the text concatenation of uuidHigh and uuidLow. If the staging table is empty,
        // every FileRecord row is deleted.
        final String _query = "DELETE FROM FileRecord WHERE CAST(uuidHigh AS TEXT) || CAST(uuidLow AS TEXT) IN ( SELECT CAST(FileRecord.uuidHigh AS TEXT)||CAST(FileRecord.uuidLow AS TEXT) FROM FileRecord LEFT JOIN TempFileRecord USING (uuidHigh, uuidLow) WHERE TempFileRecord.name ISNULL)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChanged = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Selects FileRecord rows that do have a staged match (TempFileRecord.name NOTNULL) and
        // differ in at least one of name, type, contentType, modified, size, url or flags. miscs
        // is not compared. Rows that are identical in all seven fields stay untouched.
        final String _query = "DELETE FROM FileRecord WHERE CAST(uuidHigh AS TEXT) || CAST(uuidLow AS TEXT) IN ( SELECT CAST(FileRecord.uuidHigh AS TEXT)||CAST(FileRecord.uuidLow AS TEXT) FROM FileRecord LEFT JOIN TempFileRecord USING (uuidHigh, uuidLow) WHERE TempFileRecord.name NOTNULL AND (  FileRecord.name <> TempFileRecord.name  OR FileRecord.type <> TempFileRecord.type OR FileRecord.contentType <> TempFileRecord.contentType OR FileRecord.modified <> TempFileRecord.modified OR FileRecord.size <> TempFileRecord.size OR FileRecord.url <> TempFileRecord.url OR FileRecord.flags <> TempFileRecord.flags))";
        return _query;
      }
    };
    this.__preparedStmtOfInsertAdded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Columns are inserted by position, not by alias, so the SELECT list must keep the same
        // order as the INSERT column list. The join and the FileRecord.name ISNULL filter keep
        // only staged rows whose uuid pair is absent from FileRecord, which is why a plain INSERT
        // is used instead of INSERT OR REPLACE.
        final String _query = "INSERT INTO FileRecord (uuidHigh, uuidLow, name, type, contentType, modified, size, url, flags) "
                + " SELECT TempFileRecord.uuidHigh AS uuidHigh,"
                + " TempFileRecord.uuidLow AS uuidLow,"
                + " TempFileRecord.name AS name,"
                + " TempFileRecord.type AS type,"
                + " TempFileRecord.contentType AS contentType,"
                + " TempFileRecord.modified AS date,"
                + " TempFileRecord.size AS size,"
                + " TempFileRecord.url AS url,"
                + " TempFileRecord.flags AS flags"
                + " FROM TempFileRecord LEFT JOIN FileRecord"
                + " USING(uuidHigh, uuidLow) WHERE FileRecord.name ISNULL";
        return _query;
      }
    };
  }

  /**
   * Blocking bulk upsert. All records go in one transaction, so if any insert throws, none of the
   * list is committed.
   */
  @Override
  public void insert(final List<FileRecord> files) {
    // Throws if a blocking DAO call is made from inside a suspending Room transaction, where it
    // could deadlock the transaction thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the shared insert once per element; an empty list commits an empty transaction.
      __insertionAdapterOfFileRecord.insert(files);
      // Marks success only after every row is written; endTransaction in finally then commits, or
      // rolls back if this line was never reached.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Suspending version of the upsert for the staging table. The Callable runs on Room's
   * transaction executor, and the result is delivered through $completion.
   */
  @Override
  public Object insertTempFileRecords(final List<TempFileRecord> files,
      Continuation<? super Unit> $completion) {
    // The true argument marks the work as transactional, so Room dispatches it to its transaction
    // context.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTempFileRecord.insert(files);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking delete of each passed record by its uuid pair, done in one transaction; records with
   * no matching row are skipped without error.
   */
  @Override
  public void delete(final List<FileRecord> files) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and executes the DELETE once per record.
      __deletionAdapterOfFileRecord.handleMultiple(files);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking removal of every FileRecord row in one transaction.
   */
  @Override
  public void clearFileRecords() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is borrowed here and must be returned in the outer finally, even when
    // the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearFileRecords.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returning the statement lets later calls reuse the compiled DELETE.
      __preparedStmtOfClearFileRecords.release(_stmt);
    }
  }

  /**
   * Suspending removal of every staging row, normally done before a new snapshot is inserted so
   * rows left over from an older snapshot do not count in the comparisons.
   */
  @Override
  public Object clearTempFileRecords(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTempFileRecords.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearTempFileRecords.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspending wrapper that runs the removed-row query in its own transaction; it compares against
   * whatever TempFileRecord holds at the moment.
   */
  @Override
  public Object deleteRemoved(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRemoved.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteRemoved.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspending wrapper for the changed-row query. It must run before insertAdded so that changed
   * rows are re-inserted with their staged values.
   */
  @Override
  public Object deleteChanged(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChanged.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteChanged.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspending wrapper that copies new staged rows into FileRecord in a single INSERT ... SELECT
   * statement.
   */
  @Override
  public Object insertAdded(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfInsertAdded.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeInsert runs the whole INSERT ... SELECT; its returned row id is discarded,
            // and the method yields Unit.
            _stmt.executeInsert();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfInsertAdded.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Fetches the single row at a zero-based position in the listing order. For example, with three
   * rows, offset 0 gives the newest, offset 2 the oldest, and offset 3 yields null.
   */
  @Override
  public Object loadFileRecordIndex(final int offset, Continuation<? super FileRecord> $completion) {
    // The tie-break on name ascending keeps positions stable when several rows share a modified
    // value, so offsets stay consistent with the range and paging queries.
    final String _sql = "SELECT * FROM FileRecord ORDER BY modified DESC, name ASC LIMIT 1 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The offset is bound before execution, so the RoomSQLiteQuery is fully prepared before it is
    // handed to the background Callable.
    _statement.bindLong(_argIndex, offset);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FileRecord>() {
      @Override
      public FileRecord call() throws Exception {
        // The false argument means the cursor is not copied into memory; it is read in place and
        // closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidHigh");
          final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidLow");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final FileRecord _result;
          // When the offset is at or past the row count, moveToFirst fails and null is returned
          // rather than an exception.
          if(_cursor.moveToFirst()) {
            final long _tmpUuidHigh;
            _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
            final long _tmpUuidLow;
            _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final FileType _tmpType;
            final Integer _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __fileTypeConverters.valueToFileType(_tmp);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _result = new FileRecord(_tmpUuidHigh,_tmpUuidLow,_tmpName,_tmpType,_tmpContentType,_tmpModified,_tmpSize,_tmpUrl,_tmpFlags);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor and returns the pooled RoomSQLiteQuery on every path, including
          // exceptions from the column lookups.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Loads up to loadSize rows starting at startIndex in listing order. For example, startIndex 20
   * with loadSize 10 yields positions 20 to 29, or fewer near the end, and an empty list past the
   * end.
   */
  @Override
  public Object loadFileRecordRange(final int startIndex, final int loadSize,
      Continuation<? super List<FileRecord>> $completion) {
    final String _sql = "SELECT * FROM FileRecord ORDER BY modified DESC, name ASC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // SQL places LIMIT before OFFSET, so loadSize takes argument 1 and startIndex takes argument
    // 2; swapping them would swap the page size and the start position.
    _statement.bindLong(_argIndex, loadSize);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startIndex);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FileRecord>>() {
      @Override
      public List<FileRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidHigh");
          final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidLow");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          // Presized to the cursor's row count, which cannot exceed loadSize.
          final List<FileRecord> _result = new ArrayList<FileRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileRecord _item;
            final long _tmpUuidHigh;
            _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
            final long _tmpUuidLow;
            _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final FileType _tmpType;
            final Integer _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __fileTypeConverters.valueToFileType(_tmp);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _item = new FileRecord(_tmpUuidHigh,_tmpUuidLow,_tmpName,_tmpType,_tmpContentType,_tmpModified,_tmpSize,_tmpUrl,_tmpFlags);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns a fresh PagingSource each call. Its query has no arguments, and
   * LimitOffsetPagingSource adds limit and offset per page.
   */
  @Override
  public PagingSource<Integer, FileRecord> allFilesPagingSource() {
    final String _sql = "SELECT * FROM FileRecord ORDER BY modified DESC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing the table name lets the source be invalidated when FileRecord changes, so a pager
    // can reload after sync writes.
    return new LimitOffsetPagingSource<FileRecord>(_statement, __db, "FileRecord") {
      @Override
      protected List<FileRecord> convertRows(Cursor cursor) {
        final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndexOrThrow(cursor, "uuidHigh");
        final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndexOrThrow(cursor, "uuidLow");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
        final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
        final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(cursor, "flags");
        final List<FileRecord> _result = new ArrayList<FileRecord>(cursor.getCount());
        while(cursor.moveToNext()) {
          final FileRecord _item;
          final long _tmpUuidHigh;
          _tmpUuidHigh = cursor.getLong(_cursorIndexOfUuidHigh);
          final long _tmpUuidLow;
          _tmpUuidLow = cursor.getLong(_cursorIndexOfUuidLow);
          final String _tmpName;
          _tmpName = cursor.getString(_cursorIndexOfName);
          final FileType _tmpType;
          final Integer _tmp;
          _tmp = cursor.getInt(_cursorIndexOfType);
          _tmpType = __fileTypeConverters.valueToFileType(_tmp);
          final String _tmpContentType;
          _tmpContentType = cursor.getString(_cursorIndexOfContentType);
          final long _tmpModified;
          _tmpModified = cursor.getLong(_cursorIndexOfModified);
          final long _tmpSize;
          _tmpSize = cursor.getLong(_cursorIndexOfSize);
          final String _tmpUrl;
          _tmpUrl = cursor.getString(_cursorIndexOfUrl);
          final long _tmpFlags;
          _tmpFlags = cursor.getLong(_cursorIndexOfFlags);
          _item = new FileRecord(_tmpUuidHigh,_tmpUuidLow,_tmpName,_tmpType,_tmpContentType,_tmpModified,_tmpSize,_tmpUrl,_tmpFlags);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Blocking read of the whole FileRecord table in listing order; an empty table gives an empty
   * list, not null.
   */
  @Override
  public List<FileRecord> loadFileRecord() {
    final String _sql = "SELECT * FROM FileRecord ORDER BY modified DESC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The pooled query is acquired before this assertion, so if it throws, the query is not
    // released by the finally below.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidLow");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final List<FileRecord> _result = new ArrayList<FileRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileRecord _item;
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final FileType _tmpType;
        final Integer _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __fileTypeConverters.valueToFileType(_tmp);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final long _tmpModified;
        _tmpModified = _cursor.getLong(_cursorIndexOfModified);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final long _tmpFlags;
        _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
        _item = new FileRecord(_tmpUuidHigh,_tmpUuidLow,_tmpName,_tmpType,_tmpContentType,_tmpModified,_tmpSize,_tmpUrl,_tmpFlags);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of every staging row, including miscs, ordered the same way as FileRecord reads.
   */
  @Override
  public List<TempFileRecord> loadTempFileRecords() {
    final String _sql = "SELECT * FROM TempFileRecord ORDER BY modified DESC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUuidHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidHigh");
      final int _cursorIndexOfUuidLow = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidLow");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      // Only the staging table has miscs; it is read as a long like flags.
      final int _cursorIndexOfMiscs = CursorUtil.getColumnIndexOrThrow(_cursor, "miscs");
      final List<TempFileRecord> _result = new ArrayList<TempFileRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempFileRecord _item;
        final long _tmpUuidHigh;
        _tmpUuidHigh = _cursor.getLong(_cursorIndexOfUuidHigh);
        final long _tmpUuidLow;
        _tmpUuidLow = _cursor.getLong(_cursorIndexOfUuidLow);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final FileType _tmpType;
        final Integer _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __fileTypeConverters.valueToFileType(_tmp);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final long _tmpModified;
        _tmpModified = _cursor.getLong(_cursorIndexOfModified);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final long _tmpFlags;
        _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
        final long _tmpMiscs;
        _tmpMiscs = _cursor.getLong(_cursorIndexOfMiscs);
        _item = new TempFileRecord(_tmpUuidHigh,_tmpUuidLow,_tmpName,_tmpType,_tmpContentType,_tmpModified,_tmpSize,_tmpUrl,_tmpFlags,_tmpMiscs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking row count of FileRecord, read inside a transaction.
   */
  @Override
  public int totalCount() {
    final String _sql = "SELECT COUNT(*) FROM FileRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    // The count is taken inside a transaction, and the transaction is closed in the outer finally
    // after the cursor is closed.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false);
      try {
        // COUNT(*) returns one row even on an empty table, so this normally reads 0 there; the
        // initial 0 also covers a cursor with no row.
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empty because the only converter, FileTypeConverters, is created directly in a field here
   * rather than supplied by the database builder.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
