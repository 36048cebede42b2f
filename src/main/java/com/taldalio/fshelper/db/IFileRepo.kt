/*
 * Declares suspending access to FileRecord rows (all of them, a range, or one by index), plus a
 * directory update that takes an Int callback.
 */
package com.taldalio.fshelper.db

import java.io.File

interface IFileRepo {
    suspend fun totalCount(): Int
    suspend fun loadFileRecord(): List<FileRecord>
    suspend fun loadFileRecordRange(offset: Int, size: Int): List<FileRecord>
    suspend fun loadFileRecordIndex(index: Int): FileRecord
    suspend fun updateFolderFileListEx(dir: File, callback: (Int) -> Unit = {})
}
