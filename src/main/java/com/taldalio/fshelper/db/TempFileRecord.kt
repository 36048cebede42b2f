package com.taldalio.fshelper.db

/**
 * Same fields as FileRecord plus flags. It has no Entity annotation, so it is not a Room table.
 */
data class TempFileRecord(
    val uuidHigh: Long
    , val uuidLow: Long
    , val name: String
    , val type: FileType
    , val contentType: String
    , val modified: Long
    , val size: Long
    , val url: String
    , val flags: Long
    , val miscs: Long
)
