/*
 * Emits a directory's entries into a Flow, filtered by file name against a name list; the stream
 * is opened on the IO dispatcher, then read and closed while emitting.
 */
package com.taldalio.fshelper

import java.nio.file.Path
import kotlin.io.path.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * @param excludeFlag取值为true时,只列出nameList列表中没有的的文件,
 * 取值为false时，只列出和nameList列表中指定的文件
 */
private suspend fun FlowCollector<Path>.loadFileList(nameList:List<String>, path: Path, excludeFlag:Boolean){
    // Working copy so removals never change the caller's list; once a name matches it is gone and
    // cannot match a later entry.
    val localList = nameList.toMutableList()
    //如果目录path不存在,会抛出NoSuchFileException
    val sourceStream = withContext(Dispatchers.IO) {
        openSourceDirectoryStream(path)
    }.getOrThrow()
    sourceStream?.use { directoryStream ->

        if(excludeFlag){
            //查找时排除localList中指定的文件
            directoryStream.forEach { entry ->
                if(!localList.removeIf {
                        // removeIf drops every duplicate of the name at once.
                        it == entry.name
                    }){
                    emit(entry)
                }

            }
        } else{
            //只查找localList中指定的文件
            directoryStream.forEach { entry ->
                if(localList.removeIf{
                        it == entry.name}) {
                    emit(entry)
                }
            }
        }

    }
}
