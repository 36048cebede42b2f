/*
 * Declares the suspending write, delete and count operations on stored clipboard entries.
 * ClipboardRepo implements each one by calling the DAO on an I/O dispatcher.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

interface IClipboardRepo {
    suspend fun add(
        serial: Int,
        title: String,
        type: Int,
        time: Long,
    )

    suspend fun arrange()

    suspend fun clear()

    /**
     * Deletion is keyed by a timestamp, not by serial.
     */
    suspend fun delete(timeStamp: Long)

    suspend fun totalCount(): Int

    suspend fun update(
        serial: Int,
        title: String,
        type: Int,
        time: Long,
    )
}
