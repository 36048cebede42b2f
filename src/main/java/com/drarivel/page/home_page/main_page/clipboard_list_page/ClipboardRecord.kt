/*
 * Room entity for one clipboard entry. id is generated on insert, and time is kept as text,
 * matching the TEXT column of the created table.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ClipboardRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    @ColumnInfo(name = "serial")
    val serial: Int,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "type")
    val type: Int,
    @ColumnInfo(name = "time")
    val time: String
)
