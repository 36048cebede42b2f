/*
 * Holds the fields of one clipboard row: time is kept as a String, and type stays an integer code.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

data class TempClipboardRecord(
    val id: Int,
    val serial: Int,
    val title: String,
    val type: Int,
    val time: String,
)
