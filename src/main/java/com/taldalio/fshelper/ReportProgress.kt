/*
 * Passes the current file and size held by the shared reference to the progress callback.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

//在文件复制过程中，上报进度
private fun reportProgress(progressInfo:IProgressInfo, fileIndex: Ref.ObjectRef<FileCounter>) {
    progressInfo.onProgress(fileIndex.element.file, fileIndex.element.size)
}
