/*
 * Room data access for the ClipboardRecord table: a newest-first paging source, a row count, and
 * suspend statements to insert, delete by time, clear and update by serial. The arrange statement
 * writes to TempClipboardRecord instead.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query

@Dao
interface ClipboardDao {
    @Query("SELECT * FROM ClipboardRecord ORDER BY time DESC")
    fun allClipboardPagingSource(): PagingSource<Int, ClipboardRecord>

    @Query("SELECT COUNT(*) FROM ClipboardRecord")
    fun totalCount(): Int

    @Query("INSERT INTO ClipboardRecord (serial,title,type,time) VALUES (:serial,:title,:type,:time)")
    suspend fun add(serial: Int, title: String, type: Int, time: Long)

    /**
     * Every row whose time equals the argument is removed, so records that share a time are
     * deleted together.
     */
    @Query("DELETE FROM ClipboardRecord WHERE time = :timeStamp")
    suspend fun delete(timeStamp: Long)

    @Query("DELETE FROM ClipboardRecord")
    suspend fun clear()

    /**
     * Rows are matched on serial, so this cannot change a serial, and every row with that serial
     * gets the same title, type and time.
     */
    @Query("UPDATE ClipboardRecord SET serial = :serial, title = :title, type = :type, time = :time WHERE serial = :serial")
    suspend fun update(serial: Int, title: String, type: Int, time: Long)

    @Query("UPDATE TempClipboardRecord SET serial = ABS(RANDOM())")
    suspend fun arrange()
}
