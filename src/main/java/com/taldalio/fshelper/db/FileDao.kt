/*
 * Room DAO over FileRecord and its staging twin TempFileRecord. insertTempFileRecords fills the
 * staging table, and deleteRemoved, deleteChanged and insertAdded then bring FileRecord in line
 * with it by set differences on the (uuidHigh, uuidLow) key and the full column tuple.
 * clearTempFileRecords empties the staging table. Counts, ranged reads and a sorted PagingSource
 * serve the listing.
 */
package com.taldalio.fshelper.db

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FileDao {

    @Query("SELECT * FROM FileRecord")
    fun loadFileRecord(): List<FileRecord>


    /**
     * There is no ORDER BY here, so the rows at a given offset follow SQLite's scan order, not the
     * type and name order used for paging.
     */
    @Query("SELECT * FROM FileRecord LIMIT :size OFFSET :offset")
    suspend fun loadFileRecordRange(offset: Int, size: Int): List<FileRecord>


    @Query("SELECT * FROM FileRecord LIMIT 1 OFFSET :index")
    suspend fun loadFileRecordIndex(index: Int): FileRecord


    @Query("SELECT * FROM TempFileRecord")
    fun loadTempFileRecords(): List<TempFileRecord>


    @Query("SELECT COUNT(*) FROM FileRecord")
    fun totalCount(): Int


    @Query("SELECT * FROM FileRecord ORDER BY type DESC, name ASC")
    fun allFilesPagingSource(): PagingSource<Int, FileRecord>


    @Insert(entity = TempFileRecord::class)
    suspend fun insertTempFileRecords(fileRecords: List<TempFileRecord>)


    @Query("DELETE FROM TempFileRecord")
    suspend fun clearTempFileRecords()


    /**
     * Copies staging rows whose full column tuple is absent from FileRecord. A row whose key
     * already exists with other values would break the primary key, so deleteChanged has to remove
     * such rows first.
     */
    @Query("INSERT INTO FileRecord(uuidHigh, uuidLow, name, type, contentType, modified, size, url, flags) " +
            "SELECT uuidHigh, uuidLow, name, type, contentType, modified, size, url, flags FROM tempfilerecord " +
            "EXCEPT SELECT uuidHigh, uuidLow, name, type, contentType, modified, size, url, flags FROM filerecord")
    suspend fun insertAdded()

    /**
     * Drops records whose key no longer appears in the staging table, whatever their other columns
     * hold.
     */
    @Query("DELETE FROM FileRecord WHERE (uuidHigh, uuidLow) IN (" +
            "SELECT uuidHigh, uuidLow FROM filerecord " +
            "EXCEPT SELECT uuidHigh, uuidLow FROM tempfilerecord)")
    suspend fun deleteRemoved()

    /**
     * Deletes rows whose key is still staged but whose other columns differ, for example a new
     * size or modified time. Rows with bit 0x01 of flags set are kept.
     */
    @Query("DELETE FROM FileRecord WHERE (uuidHigh, uuidLow) IN (" +
            "SELECT uuidHigh, uuidLow FROM (" +
            "SELECT uuidHigh, uuidLow, name, type, contentType, modified, size, url, flags FROM filerecord " +
            "EXCEPT SELECT uuidHigh, uuidLow, name, type, contentType, modified, size, url, flags FROM tempfilerecord) " +
            "INTERSECT SELECT uuidHigh, uuidLow FROM tempfilerecord) AND flags & 0x01 = 0")
    suspend fun deleteChanged()


    @Delete
    fun delete(fileRecords: List<FileRecord>)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(fileRecords: List<FileRecord>)


    @Query("DELETE FROM FileRecord")
    fun clearFileRecords()
}
