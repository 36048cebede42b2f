/*
 * Implements ClipboardDao with Room for the ClipboardRecord table. The constructor prepares five
 * write statements once as SharedSQLiteStatement objects, and each is reused afterwards: every
 * suspending write acquires its statement, binds its arguments, runs inside a transaction through
 * CoroutinesRoom.execute and then releases the statement. Reads are a LimitOffsetPagingSource for
 * paged display and a blocking row count. arrange() trims the table down to its newest rows.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page;

import android.database.Cursor;

import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ClipboardDao_Impl implements ClipboardDao {
    private final RoomDatabase __db;

    /**
     * Each SharedSQLiteStatement gives out a statement through acquire() that must be handed back
     * with release(); every method here does that in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfAdd;

    private final SharedSQLiteStatement __preparedStmtOfArrange;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    private final SharedSQLiteStatement __preparedStmtOfDelete;

    private final SharedSQLiteStatement __preparedStmtOfUpdate;

    public ClipboardDao_Impl(final RoomDatabase database) {
        this.__db = database;
        this.__preparedStmtOfAdd = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "INSERT INTO ClipboardRecord (serial, title, type, time)  VALUES (?, ?, ?, ?)";
                return _query;
            }
        };
        // Update matches rows by serial, so every row that shares the serial is overwritten; if no
        // row matches, nothing changes and no error is raised.
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE ClipboardRecord SET title=?, type=?, time=? WHERE serial=?";
                return _query;
            }
        };
        // Delete matches on the exact time value, so all records that share that timestamp are
        // removed together.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ClipboardRecord WHERE time=?";
                return _query;
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "Delete FROM ClipboardRecord";
                return _query;
            }
        };
        // In SQLite, LIMIT -1 sets no upper bound, so the subquery lists the serial of every row
        // after the first nine by descending ROWID; with 12 rows that have distinct serials, it
        // selects the 3 oldest.
        this.__preparedStmtOfArrange = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Keeps only the nine most recently inserted records
                final String _query = "Delete FROM ClipboardRecord WHERE serial IN (SELECT serial FROM ClipboardRecord ORDER BY ROWID DESC LIMIT -1 OFFSET 9)";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because these queries need no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object add(final int serial, final String title, final int type, final long time,
            final Continuation<? super Unit> $completion) {
        // The true argument runs the Callable as a transaction; CoroutinesRoom.execute runs it off
        // the caller's thread and resumes $completion with its result or exception.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfAdd.acquire();
                // Bind positions are 1-based and follow the column order of the INSERT: serial,
                // title, type, time.
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, (long) serial);
                _argIndex = 2;
                // The title must not be null, because Android's bindString rejects null with an
                // IllegalArgumentException.
                _stmt.bindString(_argIndex, title);
                _argIndex = 3;
                _stmt.bindLong(_argIndex, (long) type);
                _argIndex = 4;
                _stmt.bindLong(_argIndex, time);
                // The outer finally hands the statement back even if beginTransaction or the
                // insert throws.
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeInsert();
                        // This is reached only if executeInsert returns; if it throws,
                        // endTransaction rolls the insert back instead of committing it.
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfAdd.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public PagingSource<Integer, ClipboardRecord> allClipboardPagingSource() {
        // Rows come newest id first, with title breaking ties; LimitOffsetPagingSource pages this
        // query with LIMIT and OFFSET and is invalidated when the ClipboardRecord table changes.
        final String _sql = "SELECT * FROM ClipboardRecord ORDER BY id DESC, title ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new LimitOffsetPagingSource<ClipboardRecord>(_statement, __db, "ClipboardRecord") {
            @Override
            protected List<ClipboardRecord> convertRows(final Cursor cursor) {
                // Column indices are looked up by name once per page, so the column order of
                // SELECT * does not matter; a missing column throws IllegalArgumentException.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(cursor, "serial");
                final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                // Sized to the page's row count so the list does not need to grow.
                final List<ClipboardRecord> _result = new ArrayList<ClipboardRecord>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final ClipboardRecord _item;
                    final int id;
                    id = cursor.getInt(_cursorIndexOfId);
                    final int serial;
                    serial = cursor.getInt(_cursorIndexOfSerial);
                    final String title;
                    title = cursor.getString(_cursorIndexOfTitle);
                    final int type;
                    type = cursor.getInt(_cursorIndexOfType);
                    final String time;
                    // The time column is read as text while add and update bind it as a long;
                    // SQLite returns a stored integer as its decimal string, so 42 comes back as
                    // "42".
                    time = cursor.getString(_cursorIndexOfTime);
                    _item = new ClipboardRecord(id,serial,title,type,time);
                    _result.add(_item);
                }
                return _result;
            }
        };
    }

    @Override
    public Object arrange(final Continuation<? super Unit> $completion) {
        // Runs the trimming DELETE in its own transaction; it takes no arguments, so nothing is
        // bound.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfArrange.acquire();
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
                    __preparedStmtOfArrange.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object clear(final Continuation<? super Unit> $completion) {
        // Empties the table with one statement inside a transaction.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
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
                    __preparedStmtOfClear.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object delete(final long timeStamp, final Continuation<? super Unit> $completion) {
        // timeStamp is compared for exact equality with the stored time; if no row matches,
        // nothing is deleted and no error is raised.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, timeStamp);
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
                    __preparedStmtOfDelete.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public int totalCount() {
        final String _sql = "SELECT COUNT(*) FROM ClipboardRecord";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _result;
                // COUNT(*) always returns one row, so an empty table still gives 0 from getInt.
                if (_cursor.moveToFirst()) {
                    _result = _cursor.getInt(0);
                } else {
                    _result = 0;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor and query are released before the transaction ends; the outer finally
                // still ends the transaction if the query throws, and in that case the transaction
                // is not marked successful.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Object update(final int serial, final String title, final int type, final long time,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Bind order differs from add: title, type and time come first to match the SET
                // list, and serial comes last for the WHERE clause.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, title);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, (long) type);
                _argIndex = 3;
                _stmt.bindLong(_argIndex, time);
                _argIndex = 4;
                _stmt.bindLong(_argIndex, (long) serial);
                try {
                    __db.beginTransaction();
                    try {
                        // The number of rows changed is discarded, so callers cannot tell whether
                        // any serial matched.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfUpdate.release(_stmt);
                }
            }
        }, $completion);
    }
}
