/*
 * Reads one file-info record from the unpacker, made up of a name, a size and a type code, and
 * returns it as MsgFileInfo inside a Result. When a backslash path ends in a file name with
 * nothing before its first dot, a toast warns the user.
 */
package com.taldalio.tasks

import K7.i_2
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.taldalio.R
import com.taldalio.common.Tags
import com.taldalio.common.logDebug
import com.taldalio.fshelper.MsgFileInfo
import com.taldalio.fshelper.MsgFileInfoType

fun extractFileInfo(unpacker: i_2, service: DataSyncService) = kotlin.runCatching {
    unpacker.A()
    // A null name throws here, and runCatching turns that into a failure.
    val name = unpacker.J()!!
    // Only names that contain a backslash are checked. For example, "dir\.cfg" splits into "dir"
    // and ".cfg", and ".cfg" has an empty part before the dot.
    if (name.split("\\").size > 1) {
        val onlyFileName = name.split("\\").last()
        val withoutSuffix = onlyFileName.split(".")[0]
        if (withoutSuffix == "") {
            logDebug(Tags.Task, "emptyNameFile = $onlyFileName")
            // Posting to the main looper shows the toast on the main thread, whatever thread runs
            // this function.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(
                    service,
                    service.getString(R.string.emptyNameFile, onlyFileName),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    val size = unpacker.F()
    val type = MsgFileInfoType.parse(unpacker.B())
    MsgFileInfo(name, size, type)
}
