/*
 * Carries what a file-receive task needs; its suspend download handler defaults to a callback that
 * does nothing.
 */
package com.taldalio.tasks

import android.content.Context
import android.net.Uri
import com.taldalio.fshelper.MsgFileInfo
import kotlinx.coroutines.CoroutineScope

data class SocketTaskReceivePcFile( val serial:Int, val context: Context, val fileToken: String, val dirName: String, val downloadHandler: suspend (CoroutineScope, MsgFileInfo, Uri) -> Unit = { _, _, _ -> } )
