/*
 * Passes the counter's current file and byte total to the progress listener.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

internal fun reportProgress(progressInfo: IProgressInfo, fileIndex: Ref.ObjectRef<FileCounter>) {
    progressInfo.onProgress(fileIndex.element.file, fileIndex.element.size)
}
