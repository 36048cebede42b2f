/*
 * reads the packs from the parser in order; a directory pack is counted on the main dispatcher and
 * its item is sent before the next pack is collected. A file pack is launched as a child of the
 * given scope, so this function can return while copies still run, and their items can arrive in
 * any order.
 */
package com.taldalio.fshelper

import android.content.Context
import java.nio.file.Path
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// directories are reported in order; files are copied in child coroutines of the given scope
internal suspend fun copyFileJobLoop(
    scope: CoroutineScope,
    parser: SourceInfoParser,
    fileCopyChannel: Channel<FileItem>,
    info: IProgressInfo?,
    context: Context,
    fileDir: Path,
    chunk: Long
) {
    // start at zero and are shared by directory handling and every launched file copy.
    val fileProcessed = Ref.IntRef()
    val sizeProcessed = Ref.LongRef()

    val packs = parser.loadFilePack()

    packs.collect { pack ->
        when (pack.fileItemType) {
            FileItemType.Dir -> {
                withContext(Dispatchers.Main) {
                    copyFileJobProgress(fileProcessed, info, sizeProcessed)
                }

                fileCopyChannel.send(buildFileItem(pack))
            }

            FileItemType.File -> {
                // the loop does not wait here, so copies of several files overlap.
                scope.launch(Dispatchers.Default) {
                    copyFileJobFile(
                        context,
                        pack,
                        fileDir,
                        chunk,
                        fileCopyChannel,
                        sizeProcessed,
                        info,
                        fileProcessed
                    )
                }
            }
        }
    }
}
