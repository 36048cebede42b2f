/*
 * Lets Room store FileType as its Int code; a null type becomes 0, a null value becomes File.
 */
package com.taldalio.fshelper.db

import androidx.room.TypeConverter

class FileTypeConverters {
    @TypeConverter
    fun fileTypeToValue(fileType: FileType?): Int =
        fileType?.code ?: 0

    @TypeConverter
    fun valueToFileType(value: Int?): FileType =
        value?.let { FileType.parse(it) } ?: FileType.File
}
