package com.taldalio.fshelper.db

import androidx.room.Entity

//persist the file data
@Entity(primaryKeys = ["uuidHigh" , "uuidLow"])
data class FileRecord (val uuidHigh: Long,
                       val uuidLow: Long,
                       val name: String,
                       val type: FileType,
                       val contentType: String,
                       val modified: Long ,     //Modified time
                       val size: Long,
                       val url: String,
                       val flags: Long)
