/*
 * Yields directory entries that are in referenceList, or, with excludeFlag true, that are not.
 */
package com.taldalio.fshelper

import java.nio.file.DirectoryStream
import java.nio.file.Path

internal suspend fun SequenceScope<Path>.pathSequence(pathStream: DirectoryStream<Path>?,
                                                    referenceList: MutableList<Path>, excludeFlag: Boolean){
    pathStream?.use {ds->
        ds.forEach { file ->
            val  result: Boolean = referenceList.removeIf { it ==file}
            if((!excludeFlag && result) || (excludeFlag && !result)){
                yield(file)
            }
        }
    }
}
