/*
 * Loads one page of a Room query by wrapping it in LIMIT and OFFSET. The offset and row count come
 * from the request type, and the rows are mapped through the convert callback. The result reports
 * the neighbouring keys and the counts of items before and after. Here pageSize is used as the
 * total row count that offsets are compared against.
 */
package app.db

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import errors.IllegalBranchException
import handlers.ApInfoHandler
import paging.AppendRequest
import paging.InvalidResult
import paging.PageRequest
import paging.PageResult
import paging.PrependRequest
import paging.RefreshRequest
import support.RoomSqlQuery

abstract class LimitOffsetPager {
        companion object {
                val loader = InvalidResult()

                fun loadPage(
                    params: PageRequest,
                    sourceQuery: RoomSQLiteQuery,
                    db: RoomDatabase,
                    pageSize: Int,
                    convert: ApInfoHandler,
                ): PageResult {
                        // A request with no key starts at offset 0.
                        val offset: Int = params.key() as Int? ?: 0
                        val limit = params.loadSize
                        val isPrepend = params is PrependRequest

                        // a prepend close to the start only loads the rows before the key
                        val rowLimit = if (isPrepend && offset < limit) offset else limit

                        val key = if (isPrepend) {
                                if (offset < limit) 0 else offset - limit
                        } else {
                                when (params) {
                                        is AppendRequest -> offset
                                        // a refresh at or past the end reloads the last page
                                        is RefreshRequest -> if (offset >= pageSize) maxOf(0, pageSize - limit) else offset
                                        else -> throw IllegalBranchException(0)
                                }
                        }

                        // The source query becomes a subquery, so LIMIT and OFFSET apply to its
                        // whole result, and its bind arguments are copied across unchanged.
                        val sql = "SELECT * FROM ( " + sourceQuery.sql + " ) LIMIT " + rowLimit + " OFFSET " + key
                        val query = RoomSqlQuery.acquire(sourceQuery.argCount, sql)
                        query.copyArgumentsFrom(sourceQuery)
                        val cursor: Cursor = db.query(query, null)
                        val data: List<*>
                        try {
                                data = convert.invoke(cursor) as List<*>
                        } finally {
                                cursor.close()
                                query.release()
                        }

                        val nextPosition = data.size + key
                        // There is no next page when the load came back short or reached pageSize;
                        // for example, 30 rows from offset 70 with pageSize 100 gives null.
                        val nextPageKey = if (data.isNotEmpty() && data.size >= rowLimit && nextPosition < pageSize) nextPosition else null

                        // A load at offset 0, or one that returned no rows, reports no leading
                        // item count.
                        val itemsBefore = if (key > 0 && data.isNotEmpty()) key else null

                        // Clamped so that a load running past pageSize reports 0, not a negative
                        // count.
                        val itemsAfter = maxOf(0, pageSize - key - data.size)

                        return PageResult(data, itemsBefore, nextPageKey, key, itemsAfter)
                }
        }
}
