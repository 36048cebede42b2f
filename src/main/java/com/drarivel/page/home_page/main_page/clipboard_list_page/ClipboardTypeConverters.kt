/*
 * Room converters that store a ClipboardType as its integer code and turn that code back into a
 * type. Null on either side becomes Text.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import androidx.room.TypeConverter

class ClipboardTypeConverters {
    @TypeConverter
    fun clipboardTypeToValue(clipboardType: ClipboardType?) = if (clipboardType != null) {
        clipboardType.code
    } else {
        ClipboardType.Text.code
    }

    @TypeConverter
    fun valueToClipboardType(value: Int?) = if (value != null) {
        // A code with no matching entry also becomes Text, because parse falls back to it.
        ClipboardType.parse(c = value)
    } else {
        ClipboardType.Text
    }
}
