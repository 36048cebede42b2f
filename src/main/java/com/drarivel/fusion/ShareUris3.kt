/*
 * Turns a list of shared Uris into transfer sources and hands them to prepareShareUriTransfer.
 * shareUris3 resolves each Uri through resolveShareUri, which chooses a branch by scheme. Content
 * Uris are queried for name and size and test-read by readContentUri, while file and
 * android.resource Uris are opened as asset file descriptors. Uris that resolve to null or to any
 * other type are dropped, and if none remain the function returns without starting a transfer. The
 * remaining sources go to the transfer both as a list and as a flow, together with a folder name
 * built from the current time.
 */
package com.drarivel.fusion

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.fshelper.ShareUriSourceFile
import com.taldalio.fshelper.ShareUriSourceInfo
import com.taldalio.fshelper.ShareUriSourceResource
import java.util.Date
import com.taldalio.fshelper.ShareUriSource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

internal suspend fun ShareIntentHandleActivity.shareUris3(
    uriList: List<Uri>,
    timeStamp: String,
    loopDone: Ref.BooleanRef
) {
    // resolve Uri content
    val shareUriSources = mutableListOf<ShareUriSource>()
    uriList.forEach { uri ->
        val source = resolveShareUri(uri)
        // resolveShareUri returns Any?, so this check also drops null results before the cast
        // below.
        if (source !is ShareUriSourceInfo
            && source !is ShareUriSourceFile
            && source !is ShareUriSourceResource
        ) {
            return@forEach
        }
        shareUriSources += source as ShareUriSource
    }
    if (shareUriSources.isEmpty()) {
        return
    }

    // A lambda, so the count is read at the moment it is logged.
    val sourceCount = { shareUriSources.size }

    // folder name from the current time
    val dirname = "files-" + DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())

    // coroutineScope suspends until every coroutine launched in it completes, so shareUris3
    // returns only after that child work ends.
    coroutineScope {
        d(Tags.Activity, "shareUris3, ${sourceCount()} sources")
        prepareShareUriTransfer(
            shareUriSources,
            shareUriSources.asFlow(),
            dirname,
            timeStamp,
            loopDone,
        )
    }
}

private fun ShareIntentHandleActivity.resolveShareUri(uri: Uri): Any? {
    return when (uri.scheme ?: return null) {
        ContentResolver.SCHEME_CONTENT -> {
            val projection = arrayOf(
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE
            )
            // use closes the cursor whether readContentUri returns a source, returns null or
            // throws.
            val cursor = contentResolver.query(uri, projection, null, null) ?: return null
            cursor.use {
                readContentUri(it, uri)
            }
        }

        ContentResolver.SCHEME_FILE -> {
            try {
                val fd = applicationContext.contentResolver
                    .openAssetFileDescriptor(uri, "r")
                if (null == fd) {
                    Timber.d("unable to open file, $uri")
                    return null
                }
                ShareUriSourceFile(
                    uri,
                    fd
                )
            } catch (e: Exception) {
                Timber.e("e: $e")
                null
            }
        }

        // As in the file branch, a failure opening a resource Uri is logged and turned into null.
        ContentResolver.SCHEME_ANDROID_RESOURCE -> {
            val fd = try {
                contentResolver.openAssetFileDescriptor(uri, "r")
            } catch (e: Exception) {
                Timber.e("e: $e")
                null
            }
            if (null == fd) {
                Timber.d("unable to open resource, $uri")
                return null
            }
            ShareUriSourceResource(
                uri,
                fd
            )
        }

        else -> null
    }
}

private fun ShareIntentHandleActivity.readContentUri(
    cursor: Cursor,
    uri: Uri
): Any? {
    // check file name, size
    val nameIdx = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
    val sizeIdx = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)
    // A cursor with no rows yields null.
    if (false == cursor.moveToFirst()) {
        return null
    }
    val name = cursor.getString(nameIdx)
    val size = cursor.getLong(sizeIdx)

    // check type
    val type = contentResolver.getType(uri)

    // check readable
    val e = contentResolver
        .openAssetFileDescriptor(uri, "r")
        ?.use {
            // Reading one byte checks that the content can actually be read. A thrown error
            // becomes the value of use and rejects the Uri. If the descriptor can't be opened, e
            // stays null and the check passes.
            try {
                it.createInputStream().use { s ->
                    s.read()
                }
            } catch (e: Throwable) {
                return@use e
            }
            return@use null
        }
    if (null != e) {
        d(
            Tags.DropViewHandler,
            "input stream read test, ${e.message}"
        )
        return null
    }

    // This throws if the provider reported a null display name.
    val displayName = name!!
    // get input stream
    val inputStream = contentResolver.openInputStream(uri) ?: return null
    return ShareUriSourceInfo(uri, displayName, size, inputStream, type)
}
