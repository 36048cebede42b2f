package com.drarivel.core

import android.content.Intent
import android.provider.DocumentsContract
import com.drarivel.fusion.R
import com.taldalio.fshelper.DocumentHelper
import logging.LogTrees

suspend fun dispatchStartCommandAction26(host: CentralHost) {
    LogTrees.d("ACTION_OPEN_DOWNLOAD_FOLDER")
    val authority = host.applicationContext.getString(R.string.authority_documents)
    val intent =
        Intent(Intent.ACTION_VIEW)
    // The root document URI comes from the authority string in resources and opens as a directory.
    val uri = DocumentHelper.rootDocumentUri(host.applicationContext, authority)
    intent.setDataAndType(
        uri,
        DocumentsContract.Document.MIME_TYPE_DIR
    )
    // NEW_TASK is required because the application context, not an activity, starts this activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    host.applicationContext.startActivity(intent)
}
