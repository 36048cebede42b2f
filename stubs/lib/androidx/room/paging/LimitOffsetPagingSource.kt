/*
 * Stand-in for androidx.room:room-paging, which the Maven registry does not serve at the Room
 * version of the build: the part of LimitOffsetPagingSource that the generated DAOs call.
 */
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

/**
 * Pages of sourceQuery by LIMIT and OFFSET, and a
 * source that goes invalid when one of the tables changes.
 */
abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, Value>() {

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }
    private val registered = AtomicBoolean(false)

    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> =
        withContext(db.queryExecutor.asCoroutineDispatcher()) {
            if (registered.compareAndSet(false, true)) db.invalidationTracker.addWeakObserver(observer)
            // The count and the page run as two separate queries with no transaction here, unlike
            // Room, which reads the initial load's count and rows in one transaction.
            val total = count()
            val key = params.key ?: 0
            // A refresh key at or past the row count is used as it is in this stub, whereas Room
            // moves it back to the last loadSize rows.
            val offset = if (params is LoadParams.Prepend) max(0, key - params.loadSize) else key
            val limit = if (params is LoadParams.Prepend) key - offset else params.loadSize
            val rows = rows(limit, offset)
            if (invalid) {
                LoadResult.Invalid()
            } else {
                val end = offset + rows.size
                LoadResult.Page(
                    data = rows,
                    prevKey = if (offset <= 0) null else offset,
                    nextKey = if (end >= total) null else end,
                    itemsBefore = offset,
                    itemsAfter = max(0, total - end),
                )
            }
        }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { max(0, it - state.config.initialLoadSize / 2) }

    private fun count(): Int = query("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )") { cursor ->
        if (cursor.moveToFirst()) cursor.getInt(0) else 0
    }

    private fun rows(limit: Int, offset: Int): List<Value> =
        query("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", limit.toLong(), offset.toLong()) {
            convertRows(it)
        }

    private fun <T> query(sql: String, vararg extra: Long, read: (Cursor) -> T): T {
        val args = sourceQuery.argCount
        val statement = RoomSQLiteQuery.acquire(sql, args + extra.size)
        statement.copyArgumentsFrom(sourceQuery)
        extra.forEachIndexed { i, v -> statement.bindLong(args + i + 1, v) }
        val cursor = db.query(statement)
        try {
            return read(cursor)
        } finally {
            cursor.close()
            statement.release()
        }
    }
}
