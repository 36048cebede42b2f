/*
 * Routes what reaches the main activity (share intents, drag-and-drop results and internal task
 * requests) into work done by PxigoService or the transfer helpers. A SEND or SEND_MULTIPLE intent
 * is not handled directly. It is wrapped in a bundle and sent to the service for a connectivity
 * check, and the answer comes back as a second intent to handleReceiveIntent, which only then
 * unpacks the original payload. Shared text goes through isValidLink and is either sent as one
 * link or written to a temp file in the cache dir and shared through FileProvider. Stream uris go
 * through shareUris, which opens each one by scheme and passes the results to startUriTransfer.
 * Many paths then reset the activity's own intent to a bare ACTION_MAIN with no extras, data or
 * flags.
 */
package com.drarivel.fusion

import androidx.activity.ComponentActivity
import com.taldalio.core.constant.Constants
import timber.log.Timber

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.OpenableColumns
import android.util.Patterns
import android.view.DragAndDropPermissions
import android.view.DragEvent

import androidx.core.content.FileProvider
import androidx.core.net.toUri

import com.drarivel.core.PxigoService
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.fshelper.DropSource
import com.taldalio.fshelper.DropSourceFile
import com.taldalio.fshelper.DropSourceInfo
import com.taldalio.fshelper.DropSourcePlain
import com.taldalio.fshelper.DropSourceResource
import com.taldalio.fshelper.ShareUriSourceFile
import com.taldalio.fshelper.ShareUriSourceInfo
import com.taldalio.fshelper.ShareUriSourceResource
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.StorageHelper
import com.taldalio.fshelper.TransferTaskHelper
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent
import com.taldalio.tasks.DataShareHelper

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.StringReader
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.nio.file.Files
import java.nio.file.attribute.FileAttribute
import java.nio.file.attribute.PosixFilePermission
import java.nio.file.attribute.PosixFilePermissions
import java.util.ArrayList
import java.util.Date
import java.util.EnumSet

/**
 * Permission set rwxrwx--x for the clipboard-share-temp directory. It is built on first access and
 * used each time that directory is created with Files.createDirectories.
 */
val ATTRIBUTES_DIRECTORY: FileAttribute<Set<PosixFilePermission>> by lazy {
    PosixFilePermissions.asFileAttribute(
        EnumSet.of(
            PosixFilePermission.OWNER_READ,
            PosixFilePermission.OWNER_WRITE,
            PosixFilePermission.OWNER_EXECUTE,
            PosixFilePermission.GROUP_READ,
            PosixFilePermission.GROUP_WRITE,
            PosixFilePermission.GROUP_EXECUTE,
            PosixFilePermission.OTHERS_EXECUTE
        )
    )
}

/**
 * Answers whether a uri's path resolves inside this app's data directory. Callers treat true as
 * "do not open", so every doubtful case also answers true: a uri with no path, or any exception
 * while resolving a path.
 */
private fun isInAppDataDir(context: Context, uri: Uri): Boolean = runCatching {
    val path = uri.path ?: return@runCatching true
    // canonicalFile resolves ".." segments and symlinks before the comparison. A path such as
    // dataDir/../dataDir/files/a therefore still counts as inside dataDir.
    val target = File(path).canonicalFile.toPath()
    val dataDir = File(context.applicationInfo.dataDir).canonicalFile.toPath()
    // Path.startsWith compares whole name elements, not characters. For example,
    // /data/user/0/app.x is not counted as inside /data/user/0/app.
    target.startsWith(dataDir)
}.getOrDefault(true)

/**
 * Returns null for a non-content scheme, an empty cursor, a failed read test or a null stream.
 * Other failures, such as a missing column or a null display name, are logged and also return
 * null. On success the returned DropSourceInfo holds an open stream and the given
 * permissions, and nothing here closes them.
 */
private fun acquireContentUriInfo(
    context: Context,
    uri: Uri,
    dragAndDropPermissions: DragAndDropPermissions
): DropSourceInfo? = runCatching {
    // Only content uris are handled here. The caller routes file and android.resource uris to
    // other branches.
    if (uri.scheme != "content") {
        return@runCatching null
    }
    val projection = arrayOf(
        OpenableColumns.DISPLAY_NAME,
        OpenableColumns.SIZE
    )
    // A null cursor makes the whole expression null, so the caller gets null and logs the uri as
    // unopenable.
    context.contentResolver.query(uri, projection, null, null)
        ?.use { cursor ->
            val nameColumn = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
            // A provider that lacks either column makes getColumnIndexOrThrow throw. The outer
            // runCatching turns that into a logged null.
            val sizeColumn = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)

            // An empty cursor means the provider has no row for this uri.
            if (!cursor.moveToFirst()) {
                return@use null
            }

            val name = cursor.getString(nameColumn)
            val size = cursor.getLong(sizeColumn)

            val mime = context.contentResolver.getType(uri)
            // When the provider yields no descriptor, afd is null, readTestError stays null, and
            // the code still goes on to openInputStream below.
            val afd = context.contentResolver.openAssetFileDescriptor(uri, "r")
            // make sure the content can actually be read before handing it over
            val readTestError = afd?.use { descriptor ->
                runCatching {
                    // Reads a single byte and closes both the stream and the descriptor. This only
                    // proves the content is readable. The stream handed on is opened separately
                    // below, so it starts at the first byte.
                    descriptor.createInputStream().use { ins ->
                        ins.read()
                    }
                }.exceptionOrNull()
            }

            // A failed read test is logged and returns null without throwing, so the onFailure log
            // below is not reached for this case.
            if (readTestError != null) {
                d(
                    Tags.DropViewHandler,
                    "input stream read test, ${readTestError.message}"
                )
                null
            } else {
                // name!! throws when the provider reports a null display name. That throw is
                // caught by runCatching and logged, and null is returned.
                val displayName = name!!
                // A fresh stream, owned by the returned DropSourceInfo from here on.
                val inStream = context.contentResolver.openInputStream(uri)
                if (inStream != null)
                    DropSourceInfo(uri, displayName, size, dragAndDropPermissions, inStream, mime)
                else null
            }
        }
}.onFailure {
    d(Tags.DropViewHandler, "acquire uri info, ${it.message}")
}.getOrNull()

/**
 * Starts the service's share-data action for a task uri. The bundle built by DataShareHelper
 * carries a notification that reopens the main activity, and a pending intent back to the service
 * for progress updates. Callers reach this from internalShare on an IO coroutine.
 */
fun commonShare(
    activity: ComponentActivity,
    taskJsonUri: Uri
) {
    // CLEAR_TOP with SINGLE_TOP makes a tap on the notification bring back the existing main
    // activity, if one is on the task stack, instead of stacking a new one.
    val notifyIntent = Intent(activity, PxigoMainActivity::class.java).apply {
        action = "com.taldalio.pxigo.ACTION_SHARE_SERVICE"
        flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    // No FLAG_NO_CREATE is passed, so getActivity returns a PendingIntent and the !! below does
    // not trip. Request code 0 with FLAG_UPDATE_CURRENT means a later call with an equal intent
    // updates the same PendingIntent.
    val notifyPendingIntent = PendingIntent.getActivity(
        activity,
        0,
        notifyIntent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    val notification = activity.createNotification(notifyPendingIntent!!)

    val progressIntent = Intent(activity, PxigoService::class.java).apply {
        action = "com.taldalio.pxigo.ACTION_SHARE_DATA_PROGRESS"
    }

    // FLAG_MUTABLE lets whoever sends this pending intent fill in extras, such as progress values,
    // when it fires.
    val progressPendingIntent = PendingIntent.getService(
        activity,
        0,
        progressIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )

    val bundle = DataShareHelper.createShareIntentBundle(
        activity,
        Constants.NOTIFICATION_ID,
        notification,
        progressPendingIntent!!,
        taskJsonUri
    )

    // The bundle travels under the same extra key that handleReceiveIntent reads back from its
    // result intents.
    Intent(activity, PxigoService::class.java).apply {
        action = "com.taldalio.pxigo.action_share_data"
        putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
        activity.startServiceIntent(this)
    }
}

/**
 * Dispatches on the incoming intent's action. Two names are in play here: the parameter intent is
 * the one being handled, while this.intent is the activity's own launch intent, which several
 * branches reset. Branches handle, in order: a missing action, launcher actions, fresh share
 * intents (sent off for a connectivity check), connectivity results for shares, connectivity
 * results for drops, an ignored drop action, and the download-folder action. Anything else resets
 * this.intent.
 */
fun PxigoMainActivity.handleReceiveIntent(intent: Intent) {
    d(Tags.Activity, "handleReceiveIntent")

    val action = intent.action
    val type = intent.type

    // A null or empty action clears the activity's stored intent so nothing is replayed from it
    // later.
    if (action == null || action.isEmpty()) {
        this.intent.replaceExtras(Bundle())
        this.intent.action = Intent.ACTION_MAIN
        this.intent.data = null
        this.intent.flags = 0
        return
    }

    d(Tags.Activity, "handleReceiveIntent, action, $action")
    // Launcher starts, whether via the custom launch action or ACTION_MAIN, leave this.intent
    // untouched.
    if (action == getString(
            R.string.launch_custom_activity
        ) ||
        action == Intent.ACTION_MAIN
    ) {
        // launched from the launcher, nothing to do
        return
    }

    if (action == Intent.ACTION_SEND ||
        action == Intent.ACTION_SEND_MULTIPLE
    ) {
        // Android sets this flag when the task is relaunched from recents, and then the stored
        // share intent arrives again.
        val launchFromHistory = (
                (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
                )
        d(
            Tags.Trace,
            "Action : $action, type: $type, " +
                    "Launched From History : $launchFromHistory, $isShareIntent, host: ${referrer?.host}"
        )
        if (launchFromHistory) {
            d(Tags.Trace, "launched from history")
            // A typed SEND or SEND_MULTIPLE relaunched from recents counts as a duplicate. The
            // stored intent is cleared and no connectivity check is started.
            if (
                Intent.ACTION_SEND == action && type != null ||
                Intent.ACTION_SEND_MULTIPLE == action && type != null
            ) {
                d(Tags.Trace, "duplicate intent skip")
                this.intent.replaceExtras(Bundle())
                this.intent.action = Intent.ACTION_MAIN
                this.intent.data = null
                this.intent.flags = 0
                return
            }
        }

        d(Tags.Activity, "package name: $packageName, referrer: $referrer, host: ${referrer?.host}")
        // The tag extra is kept only when the referrer host equals this package. The result branch
        // later gives that extra to internalShare, so shares from any other app never reach that
        // path.
        if (packageName != referrer?.host) {
            intent.removeExtra("com.taldalio.pxigo.tag")
        }

        val notifyIntent = Intent(this, PxigoMainActivity::class.java).apply {
            this.action = "com.taldalio.pxigo.action_check_connectivity_result"
        }
        // The service sends this PendingIntent back with the connectivity answer. It is mutable so
        // the result bundle can be filled in as an extra when it is sent.
        val pendingNotifyIntent =
            PendingIntent.getActivity(
                this,
                0,
                notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

        // The original share intent rides along unchanged, so the result branch can process it
        // after the check.
        val bundle = Bundle().also {
            it.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT", pendingNotifyIntent)
            it.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", intent)
        }

        Intent(this, PxigoService::class.java).apply {
            this.action = "com.taldalio.pxigo.action_check_connectivity"
            putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
            startServiceIntent(this)
        }
        return
    }

    if (action == "com.taldalio.pxigo.action_check_connectivity_result") {

        // With no result bundle, the intent is dropped silently and this.intent is not reset.
        val bundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle") ?: return
        val originIntent =
            bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", Intent::class.java)
        val isReachable = bundle.getBoolean("com.taldalio.pxigo.isReachable", false)
        val isBluetoothReachable = bundle.getBoolean("com.taldalio.pxigo.btConnectivity", false)
        // Bluetooth is checked before server reachability, so a device with neither shows only the
        // Bluetooth message. Either failure shows its message on the main thread, waits one
        // second, then finishes the activity with RESULT_CANCELED.
        if (!isBluetoothReachable) {
            this.scope.launch(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { ctx, error ->
                d(Tags.Trace, "[Caught] $ctx, $error")
            }) {

                withContext(Dispatchers.Main) {
                    handleReceiveIntentBtNotConnect(this@handleReceiveIntent)
                }

                delay(1000L)

                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            return
        }

        if (!isReachable) {
            this.scope.launch(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { ctx, error ->
                d(Tags.Trace, "[Caught] $ctx, $error")
            }) {

                withContext(Dispatchers.Main) {
                    handleReceiveIntentServerNotAliveFromOutsideIntent(this@handleReceiveIntent)
                }

                delay(1000L)

                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            return
        }

        if (originIntent != null) {

            // Internal requests need both the same-package referrer and the tag extra that
            // survived the earlier strip. The tag string becomes the task uri in internalShare,
            // and this path returns without resetting this.intent here, since internalShare does
            // that itself.
            if (packageName == referrer?.host && originIntent.hasExtra("com.taldalio.pxigo.tag")) {
                val taskJson = originIntent.getStringExtra("com.taldalio.pxigo.tag")
                if (taskJson != null) {
                    internalShare(taskJson)
                    return
                }
            }

            // A single-item share. When a non-plain-text share also carries non-empty EXTRA_TEXT,
            // the text is treated as a second item, a "compound" share, alongside the stream.
            if (Intent.ACTION_SEND == originIntent.action && originIntent.type != null) {

                val bundle = originIntent.extras
                val bundleKeySet = bundle!!.keySet()

                Timber.d("type = ${originIntent.type}")
                Timber.d("bundleKeySet.size = ${bundleKeySet.size}")
                bundleKeySet.forEach {
                    Timber.d("key = $it")
                }

                var isCompound = false
                var emptyFileUri: Uri = "".toUri()
                // For example, an image share with caption text: type image/jpeg, EXTRA_TEXT "nice
                // view". That is compound, so the caption is written to a file and sent next to
                // the image.
                if (bundleKeySet.contains("android.intent.extra.TEXT") &&
                    originIntent.getStringExtra("android.intent.extra.TEXT") != "" &&
                    originIntent.getStringExtra("android.intent.extra.TEXT") != null &&
                    originIntent.type != "text/plain"
                ) {
                    isCompound = true
                    val emptyFileUriText = originIntent.getStringExtra("android.intent.extra.TEXT")
                    Timber.d("compound: EXTRA_TEXT = $emptyFileUriText")

                    // If the caption is exactly one valid link, only the link is shared and the
                    // stream is ignored.
                    val linkCheck = isValidLink(emptyFileUriText!!)
                    if (linkCheck.valid) {
                        val linkUri = linkCheck.link.toUri()
                        shareSingleLink(linkUri)
                        return
                    }

                    // The temp directory is created on first use with ATTRIBUTES_DIRECTORY. Later
                    // calls find it and reuse it.
                    if (Files.notExists(
                            StorageHelper.cacheDir(applicationContext).toPath().resolve("clipboard-share-temp")
                        )
                    ) {
                        Files.createDirectories(
                            StorageHelper.cacheDir(applicationContext).toPath().resolve("clipboard-share-temp"),
                            ATTRIBUTES_DIRECTORY
                        )
                    }
                    val tempFolder =
                        StorageHelper.cacheDir(applicationContext).toPath().resolve("clipboard-share-temp")
                    // The file name is always ".txt" in the same folder, so each compound share
                    // overwrites the text of the previous one.
                    val tempFilename = File(tempFolder.toString(), ".txt").also { tmpFile ->
                        originIntent.getStringExtra("android.intent.extra.TEXT")
                            ?.let { tmpFile.writeText(it) }
                    }
                    // The FileProvider authority comes from a string resource. It must match the
                    // provider declared for the app, or getUriForFile throws.
                    emptyFileUri = FileProvider.getUriForFile(
                        applicationContext,
                        applicationContext.getString(R.string.authority_file_provider),
                        tempFilename
                    )
                }

                val uriList = ArrayList<Uri>()

                // Android 13 added the typed getParcelableExtra. Older versions need the
                // deprecated untyped call and a cast.
                val resultUri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    originIntent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    originIntent.getParcelableExtra<Parcelable?>("android.intent.extra.STREAM") as Uri?
                }

                if (resultUri != null) {
                    uriList.add(resultUri)
                }

                // Compound shares bypass handleSendSingle and send both uris together, with a
                // timestamp-and-dash name prefix.
                if (isCompound) {
                    uriList.add(emptyFileUri)
                    shareUris(uriList, DateFormats.FORMAT_yyyyMMddHHmmss.format(Date()) + "-")
                } else {
                    // A plain single share goes to the mime-type dispatch.
                    handleSendSingle(originIntent, originIntent.type!!)
                }
            } else if (Intent.ACTION_SEND_MULTIPLE == originIntent.action && originIntent.type != null) {

                val bundle = originIntent.extras
                val bundleKeySet = bundle!!.keySet()

                Timber.d("type = ${originIntent.type}")
                Timber.d("bundleKeySet.size = ${bundleKeySet.size}")
                bundleKeySet.forEach {
                    Timber.d("key = $it")
                }

                var isCompound = false
                var emptyFileUri: Uri = "".toUri()
                // The same compound rule as for SEND, except that the text is never tested as a
                // link here. It always becomes a file next to the streams.
                if (bundleKeySet.contains("android.intent.extra.TEXT") &&
                    originIntent.getStringExtra("android.intent.extra.TEXT") != "" &&
                    originIntent.type != "text/plain"
                ) {
                    Timber.d("compound")
                    isCompound = true

                    if (Files.notExists(
                            StorageHelper.cacheDir(applicationContext).toPath().resolve("clipboard-share-temp")
                        )
                    ) {
                        Files.createDirectories(
                            StorageHelper.cacheDir(applicationContext).toPath().resolve("clipboard-share-temp"),
                            ATTRIBUTES_DIRECTORY
                        )
                    }
                    val tempFolder =
                        StorageHelper.cacheDir(applicationContext).toPath().resolve("clipboard-share-temp")
                    val tempFilename = File(tempFolder.toString(), ".txt").also { tmpFile ->
                        originIntent.getStringExtra("android.intent.extra.TEXT")
                            ?.let { tmpFile.writeText(it) }
                    }
                    emptyFileUri = FileProvider.getUriForFile(
                        applicationContext,
                        applicationContext.getString(R.string.authority_file_provider),
                        tempFilename
                    )
                }

                // A null stream list means nothing is shared, even when a text file was written
                // above.
                val resultUriList: ArrayList<Uri>? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        originIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        originIntent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                    }

                // The text file's uri is added to the stream list itself, so the text is sent
                // after all the streams.
                if (isCompound && resultUriList != null) {
                    resultUriList.add(emptyFileUri)
                }

                if (resultUriList != null) {
                    shareUris(
                        resultUriList,
                        DateFormats.FORMAT_yyyyMMddHHmmss.format(Date()) + "-"
                    )
                }
            }

            // Reached after either share branch, including when nothing was sent. The link-only
            // early return above skips this reset.
            this.intent.replaceExtras(Bundle())
            this.intent.action = Intent.ACTION_MAIN
            this.intent.data = null
            this.intent.flags = 0
        }
        return
    }

    if (action == "com.taldalio.pxigo.action_check_connectivity_for_drop_view_result") {

        // The drop-view result uses the same bundle key as share results, but its payload is the
        // original DragEvent.
        val bundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle") ?: return
        val dragEvent =
            bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", DragEvent::class.java)
        val isReachable = bundle.getBoolean("com.taldalio.pxigo.isReachable", false)
        val isBluetoothReachable = bundle.getBoolean("com.taldalio.pxigo.btConnectivity", false)

        // Unlike the share flow, a connectivity failure here shows its message without setting a
        // result and moves the task to the background right away, without waiting.
        if (!isBluetoothReachable) {
            this.scope.launch(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { ctx, error ->
                d(Tags.Trace, "[Caught] $ctx, $error")
            }) {
                withContext(Dispatchers.Main) {
                    handleReceiveIntentBtNotConnectWithoutResult(this@handleReceiveIntent)
                }
            }
            moveTaskToBack(true)
            intent.action = null
            return
        }

        if (!isReachable) {
            this.scope.launch(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { ctx, error ->
                d(Tags.Trace, "[Caught] $ctx, $error")
            }) {
                withContext(Dispatchers.Main) {
                    handleReceiveIntentServerNotAlive(this@handleReceiveIntent)
                }
            }
            moveTaskToBack(true)
            intent.action = null
            return
        }

        // A null DragEvent in the bundle ends the branch with no notification and no reset.
        if (dragEvent != null) {
            d(Tags.DropViewHandler, "drop data, $this")
            val data = ArrayList<Map<String, String>>()
            d(Tags.DropViewHandler, dragEvent.toString())

            val clipData = dragEvent.clipData
            // A drop without ClipData has nothing to read, so the user gets the not-enough-info
            // notification.
            if (clipData == null) {
                scope.launch(Dispatchers.Main) {
                    notificationProxy.sendNotification(NotificationMessage.DropItemInfoNotEnough)
                }
                intent.action = null
                return
            }

            val itemCount = clipData.itemCount
            Timber.d("clipData = $clipData")
            Timber.d("clipCount = $itemCount")

            val dropSourceList = ArrayList<DropSource>()
            for (i in 0 until itemCount) {
                val item = clipData.getItemAt(i)
                val uri = item.uri
                // uri items are opened with drag-and-drop permissions, anything else falls back to plain text
                val dropSource: DropSource? = uri?.let {
                    // Each uri item needs its own permission request. If the request returns null,
                    // the item falls back to its text, if any.
                    requestDragAndDropPermissions(dragEvent)?.let { permissions ->
                        when (uri.scheme) {
                            "content" -> acquireContentUriInfo(applicationContext, uri, permissions) ?: run {
                                d(Tags.DropViewHandler, "unable to open content uri, $uri")
                                permissions.release()
                                null
                            }

                            "file" -> {
                                // A file uri that resolves into the app's own data dir is refused,
                                // exactly as if it could not be opened.
                                val afd = if (isInAppDataDir(applicationContext, uri)) {
                                    null
                                } else {
                                    applicationContext
                                        .contentResolver
                                        .openAssetFileDescriptor(uri, "r")
                                }
                                if (afd != null) {
                                    DropSourceFile(uri, afd, permissions)
                                } else {
                                    d(Tags.DropViewHandler, "unable to open file, $uri")
                                    permissions.release()
                                    null
                                }
                            }

                            "android.resource" -> {
                                val afd = applicationContext
                                    .contentResolver
                                    .openAssetFileDescriptor(uri, "r")
                                if (afd != null) {
                                    DropSourceResource(uri, afd, permissions)
                                } else {
                                    d(Tags.DropViewHandler, "unable to open resource, $uri")
                                    permissions.release()
                                    null
                                }
                            }

                            else -> {
                                // An unknown scheme gives back its permissions at once and keeps
                                // only the item's text.
                                permissions.release()
                                item.text?.let {
                                    DropSourcePlain(
                                        if (Patterns.WEB_URL.matcher(it).matches()) "url" else "text",
                                        it.toString()
                                    )
                                }
                            }
                        }
                    } ?: item.text?.let {
                        DropSourcePlain(
                            if (Patterns.WEB_URL.matcher(it).matches()) "url" else "text",
                            it.toString()
                        )
                    }
                } ?: item.text?.let {
                    DropSourcePlain(
                        if (Patterns.WEB_URL.matcher(it).matches()) "url" else "text",
                        it.toString()
                    )
                }

                Timber.d(dropSource.toString())
                // Content, file and resource sources are queued for transfer. Text and url items
                // are collected as one-entry maps keyed by their kind.
                when (dropSource) {
                    is DropSourceFile, is DropSourceInfo, is DropSourceResource -> dropSourceList.add(dropSource)
                    is DropSourcePlain -> data.add(mapOf(dropSource.type to dropSource.text))
                    null -> {}
                }
            }

            Timber.d("clipCount = $itemCount, data = ${data.size}, dropSourceList = ${dropSourceList.size}")

            // For example, with 3 items where 2 open as files and none has text, the count 3
            // differs from 2 and data is empty, so an error is shown. The 2 files are still
            // transferred below.
            if (itemCount != dropSourceList.size && data.isEmpty()) {
                scope.launch(Dispatchers.Main) {
                    notificationProxy.sendNotification(NotificationMessage.DropItemErr)
                }
            }

            // When any text or url item exists, only those are sent and the branch returns. File
            // sources gathered from the same drop are not transferred on this path.
            if (data.isNotEmpty()) {
                Timber.d("have DropSourcePlain to drop")
                val serviceIntent = Intent(applicationContext, PxigoService::class.java)
                // The same serviceIntent is reused for every map. Each entry resets its action and
                // adds its extra before startService.
                for (map in data) {
                    // Each map has exactly one key, text or url, so at most one of these two
                    // blocks runs per entry.
                    if (map["text"] != null) {
                        val clipboardString = map["text"] as String
                        serviceIntent.action = "com.taldalio.pxigo.action_share_clipboard_to_pc"
                        serviceIntent.putExtra("com.taldalio.pxigo.extra_key_clipboard_string", clipboardString)
                        applicationContext.startService(serviceIntent)
                        continue
                    }
                    if (map["url"] != null) {
                        val link = map["url"] as String
                        serviceIntent.action = "com.taldalio.pxigo.action_share_link"
                        serviceIntent.putExtra("com.taldalio.pxigo.extra_key_link_string", Uri.parse(link))
                        applicationContext.startService(serviceIntent)
                    }
                }
                return
            }

            // Every item failed to open and none had text.
            if (dropSourceList.isEmpty()) {
                Timber.d("no file to drop")
                scope.launch(Dispatchers.Main) {
                    notificationProxy.sendNotification(NotificationMessage.DropItemErr)
                }
                intent.action = null
                return
            }

            val sourceFlow = dropSourceList.asFlow()
            // The date is taken before the coroutine starts, so the task tag reflects when the
            // drop was handled, not when IO work begins.
            val tagDate = Date()

            scope.launch(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { ctx, error ->
                d(Tags.DropViewHandler, "[Caught] $ctx, $error")
            }) {
                val taskTag = "dnd-" + DateFormats.FORMAT_yyyyMMddHHmmss.format(tagDate)
                // Lets the coroutine wait on prepareTransferDrop's callback. The await below
                // returns once the callback has run, or once the call itself has thrown.
                val prepared = CompletableDeferred<Boolean>()
                runCatching {
                    val storageDirectory = applicationContext.getString(R.string.storage_directory)
                    // The callback is where the activity clears the handled intent's action and
                    // goes to the background. Those steps happen only after the prepare result has
                    // been handled.
                    TransferTaskHelper.prepareTransferDrop(
                        applicationContext,
                        storageDirectory,
                        SourceTaskType.DragAndDrop,
                        dropSourceList.size,
                        sourceFlow,
                        taskTag,
                        progressInfo
                    ) { result ->
                        handlePrepareResult(result)
                        prepared.complete(true)
                        intent.action = null
                        moveTaskToBack(true)
                    }
                }.onFailure {
                    // A throw from prepareTransferDrop fails the deferred, so the await below
                    // fails and the failure is logged.
                    prepared.completeExceptionally(it)
                }

                runCatching {
                    prepared.await()
                }.onFailure {
                    d(Tags.DropViewHandler, "prepare, ${it.message}")
                }
            }
            return
        }
        return
    }

    // This action is acknowledged and ignored.
    if (action == "com.taldalio.pxigo.action_share_file_from_drop") {
        return
    }

    // Download-folder requests are passed to the service. this.intent is left as it is.
    if (action == getString(R.string.launch_download_folder)) {
        Intent(this, PxigoService::class.java).apply {
            this.action = "com.taldalio.pxigo.action_open_download_folder"
            startServiceIntent(this)
        }
    } else {
        this.intent.replaceExtras(Bundle())
        this.intent.action = Intent.ACTION_MAIN
        this.intent.data = null
        this.intent.flags = 0
    }
}


fun PxigoMainActivity.handleSendSingle(intent: Intent, type: String) {
    d(Tags.Activity, "handleSendSingle")

    when {
        type.startsWith("image/") -> {
            val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as Uri?
            }

            if (imageUri != null) {
                d(Tags.Activity, "Share source: $imageUri")
                shareUri(imageUri)
            }
        }

        type.startsWith("video/") -> {
            val videoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as Uri?
            }
            if (videoUri != null) {
                shareUri(videoUri)
            }
        }

        type.startsWith("text/") -> {
            handleSendText(intent)
        }

        type.startsWith("application/") -> {
            handleSendApplication(intent)
        }

        type.startsWith("audio/") -> {
            handleSendAudio(intent)
        }

        type.startsWith("*/*") -> {
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as Uri?
            }
            if (uri != null) {
                d(Tags.Activity, "Share source: $uri")
                shareUri(uri)
            }
        }
    }
}

/**
 * Tries to reduce shared text to a single link and send it as a link. Otherwise it writes the text
 * to a temp ".clp" file and shares that file. With no EXTRA_TEXT at all, it treats the intent as a
 * stream share.
 */
fun PxigoMainActivity.handleSendText(intent: Intent) {
    d(Tags.Activity, "handleSendText")

    val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
    if (sharedText != null) {
        d(Tags.Activity, "sharedText, [$sharedText], [${sharedText.length}]")
    } else {
        d(Tags.Activity, "sharedText, sharedText == null")
    }

    if (sharedText != null) {
        var shareText: String = sharedText
        // This block only rewrites shareText. return@run leaves the block early once a link has
        // been pulled out.
        run {
            if (shareText.split("http").size == 2) {

                if (!shareText.contains("\n")) {
                    d(Tags.Activity, "shareText.split()[0] = ${shareText.split("http")[0]}")
                    d(Tags.Activity, "shareText.split()[1] = ${shareText.split("http")[1]}")
                    // Everything before the first "http" is dropped, and the prefix is added back.
                    shareText = "http" + shareText.split("http")[1]

                    return@run
                }
            }

            // The HTTP test is case-sensitive and separate. Mixed case such as "Http" matches
            // neither test.
            if (shareText.split("http").size == 2 || shareText.split("HTTP").size == 2) {
                if (shareText.contains("\n")) {
                    if (shareText.split("http")[0].startsWith("\"")) {
                        shareText = shareText.split("http")[0]
                    }
                }
            }
        }

        // Text that is one valid link goes out as a link share. Anything else, including text with
        // two links, goes to the file path.
        val linkCheck = isValidLink(shareText)
        if (linkCheck.valid) {
            val linkUri = linkCheck.link.toUri()
            shareSingleLink(linkUri)
        } else {
            if (Files.notExists(
                    StorageHelper.cacheDir(applicationContext).toPath().resolve("clipboard-share-temp")
                )
            ) {
                Files.createDirectories(
                    StorageHelper.cacheDir(applicationContext).toPath().resolve("clipboard-share-temp"),
                    ATTRIBUTES_DIRECTORY
                )
            }
            val tempFolder = StorageHelper.cacheDir(applicationContext).toPath().resolve("clipboard-share-temp")
            // The name is always ".clp", so each text share overwrites the previous file before
            // its uri is shared.
            val tempFilename = File(tempFolder.toString(), ".clp").also { tmpFile ->
                tmpFile.writeText(shareText)
            }

            val emptyFileUri =
                FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.getString(R.string.authority_file_provider),
                    tempFilename
                )
            // Sent as a one-item list with a timestamp-and-dash prefix, the same as compound
            // shares.
            val resultUriList = ArrayList<Uri>()
            resultUriList.add(emptyFileUri)
            shareUris(resultUriList, DateFormats.FORMAT_yyyyMMddHHmmss.format(Date()) + "-")
        }
    } else {
        d(Tags.Activity, "text null")
        // SEND with a text type but no EXTRA_TEXT may still carry EXTRA_STREAM, so it is handled
        // as a stream.
        handleSendApplication(intent)
    }
}

/**
 * Shares the single EXTRA_STREAM uri, then reports RESULT_OK and moves the task back. With no
 * stream, nothing happens and no result is set.
 */
fun PxigoMainActivity.handleSendApplication(intent: Intent) {
    d(Tags.Activity, "handleSendApplication")
    val stream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
    } else {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as Uri?
    }
    if (stream != null) {
        shareUri(stream)
        setResult(Activity.RESULT_OK)
        moveTaskToBack(true)
    }
}

/**
 * Same steps as handleSendApplication. It is kept as a separate entry for audio types.
 */
fun PxigoMainActivity.handleSendAudio(intent: Intent) {
    d(Tags.Activity, "handleSendAudio")
    val stream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
    } else {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as Uri?
    }
    if (stream != null) {
        shareUri(stream)
        setResult(Activity.RESULT_OK)
        moveTaskToBack(true)
    }
}

/**
 * Runs commonShare on an IO coroutine, then clears this.intent, sets RESULT_OK and moves the task
 * back. Errors are only logged by the exception handler, and they stop the later steps from
 * running.
 */
fun PxigoMainActivity.internalShare(taskJson: String) {
    scope.launch(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { ctx, error ->
        d(Tags.Trace, "[Caught] $ctx, $error")
    }) {
        // The tag string is parsed as a uri as it is. No format is checked here.
        val dataUrl = taskJson.toUri()
        commonShare(this@internalShare, dataUrl)

        // This intent is the activity's own, so the handled share is not seen again.
        intent.replaceExtras(Bundle())
        intent.action = Intent.ACTION_MAIN
        intent.data = null
        intent.flags = 0

        setResult(Activity.RESULT_OK)
        moveTaskToBack(true)
    }
}

@Throws(MalformedURLException::class, URISyntaxException::class)
fun isValidLink(shareText: String): ValidLinkCheck {
    val reader = BufferedReader(StringReader(shareText))
    var convertedUrl = URL("http://xxx.xxx.xxx")
    var lineNumber = 0
    var validLinkCount = 0
    var link = ""

    try {
        // readLine returns null at the end of the text. link is set to "" at that point, and the
        // loop ends.
        while (reader.readLine().also { link = it ?: "" } != null) {
            // trim with <= ' ' strips spaces and all control characters, so lines holding only
            // tabs or CRs count as blank.
            if (link.trim { it <= ' ' } == "") {
                continue
            }
            // Counts non-blank lines for the log only. The result depends on validLinkCount alone.
            lineNumber++
            try {
                val parsedUrl = URL(link)
                d(Tags.Activity, "encoded path, ${parsedUrl.toURI().toASCIIString()}")
                // Only successful parses overwrite convertedUrl. With a count of exactly 1, the
                // returned value is always that one parsed line and never the initial value.
                convertedUrl = parsedUrl
                validLinkCount++
            } catch (e: MalformedURLException) {
                d(Tags.Activity, e)
            } catch (e: URISyntaxException) {
                d(Tags.Activity, e)
            }
        }
    } catch (e: IOException) {
        d(Tags.Activity, e)
    }

    d(
        Tags.Activity,
        "lineNumber = $lineNumber, validUri = false, validLinkCount = $validLinkCount"
    )

    // toASCIIString percent-encodes non-ASCII characters as UTF-8. For example, a path containing
    // é is returned as %C3%A9.
    return if (validLinkCount == 1) {
        ValidLinkCheck(true, convertedUrl.toURI().toASCIIString())
    } else {
        ValidLinkCheck(false, "")
    }
}

/**
 * Hands a clipboard string to the service, then reports RESULT_OK and moves the task back. It uses
 * the same action and extra key as the drop path's text items.
 */
fun PxigoMainActivity.shareClipboardToPc(clipboardString: String) {
    d(Tags.Activity, "shareClipboardDataToPc")
    val intent = Intent(this, PxigoService::class.java).apply {
        action = "com.taldalio.pxigo.action_share_clipboard_to_pc"
        putExtra("com.taldalio.pxigo.extra_key_clipboard_string", clipboardString)
    }
    startService(intent)
    setResult(Activity.RESULT_OK)
    moveTaskToBack(true)
}

/**
 * The link goes to the service as a Uri parcelable, the same shape as the drop path's url items.
 * The activity then reports RESULT_OK and goes to the background.
 */
fun PxigoMainActivity.shareSingleLink(linkUri: Uri) {
    d(Tags.Activity, "shareSingleLink")
    val intent = Intent(this, PxigoService::class.java).apply {
        action = "com.taldalio.pxigo.action_share_link"
        putExtra("com.taldalio.pxigo.extra_key_link_string", linkUri)
    }
    startService(intent)
    setResult(Activity.RESULT_OK)
    moveTaskToBack(true)
}

/**
 * Logs the resolver's mime type and shares the uri with an empty name prefix.
 */
fun PxigoMainActivity.shareUri(uri: Uri) {
    d(Tags.Activity, "Share source: $uri")
    d(Tags.Activity, "type, ${contentResolver.getType(uri)}")
    shareUris(listOf(uri), "")
}

/**
 * Opens each uri by scheme and starts a transfer of everything that opened. Uris that fail are
 * dropped, and an empty result returns without any message. timeStamp is a name prefix from the
 * caller, either a timestamp with a dash or "".
 */
fun PxigoMainActivity.shareUris(uriList: List<Uri>, timeStamp: String) {
    d(Tags.Activity, "shareUris, ${uriList.size}")

    // mapNotNull drops every uri that yields null, so one bad uri never stops the rest.
    val uriSources = uriList.mapNotNull {
        when (it.scheme) {
            "content" -> {
                val projection = arrayOf(
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE
                )
                // The content branch checks uris the same way as acquireContentUriInfo but has no
                // try. A missing column or a null display name throws out of shareUris to the
                // caller.
                contentResolver.query(it, projection, null, null)
                    ?.use { cursor ->
                        val nameColumn = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                        val sizeColumn = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)

                        if (!cursor.moveToFirst()) {
                            return@use null
                        }

                        val name = cursor.getString(nameColumn)
                        val size = cursor.getLong(sizeColumn)

                        val mime = contentResolver.getType(it)
                        val afd = contentResolver.openAssetFileDescriptor(it, "r")
                        // make sure the content can actually be read before handing it over
                        val readTestError = afd?.use { descriptor ->
                            runCatching {
                                descriptor.createInputStream().use { ins ->
                                    ins.read()
                                }
                            }.exceptionOrNull()
                        }

                        if (readTestError != null) {
                            d(
                                Tags.DropViewHandler,
                                "input stream read test, ${readTestError.message}"
                            )
                            null
                        } else {
                            // Throws when the provider reports no display name. Nothing in this
                            // function catches it.
                            val displayName = name!!
                            val inStream = contentResolver.openInputStream(it)
                            if (inStream != null)
                                ShareUriSourceInfo(it, displayName, size, inStream, mime)
                            else null
                        }
                    }
            }

            "file" -> {
                // A failing file uri is logged and skipped, and the rest of the batch continues.
                try {
                    if (isInAppDataDir(applicationContext, it)) {
                        d(Tags.Activity, "unable to open file, $it")
                        return@mapNotNull null
                    }
                    val afd = applicationContext
                        .contentResolver
                        .openAssetFileDescriptor(it, "r")
                    if (afd == null) {
                        d(Tags.Activity, "unable to open file, $it")
                        return@mapNotNull null
                    }
                    ShareUriSourceFile(it, afd)
                } catch (e: Exception) {
                    e(
                        Tags.Activity,
                        "e: $e"
                    )
                    null
                }
            }

            "android.resource" -> {
                // As in the file branch, a failure opening a resource uri is logged and skipped.
                val afd = try {
                    contentResolver.openAssetFileDescriptor(it, "r")
                } catch (e: Exception) {
                    e(Tags.Activity, "e: $e")
                    null
                }
                if (afd == null) {
                    d(Tags.Activity, "unable to open resource, $it")
                    return@mapNotNull null
                }
                ShareUriSourceResource(it, afd)
            }

            else -> null
        }
    }.filter {
        // Keeps only the three source types built above. Any other result is dropped.
        it is ShareUriSourceInfo ||
                it is ShareUriSourceFile ||
                it is ShareUriSourceResource
    }

    // Nothing could be opened, so no transfer starts and the user gets no notice from here.
    if (uriSources.isEmpty()) {
        return
    }

    val sourceFlow = uriSources.asFlow()

    // The "files-" name uses millisecond precision, so two shares within the same second still get
    // different names.
    var resultFilename = "files-"
    resultFilename += DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())

    // Runs on IO under a SupervisorJob. A failure is logged by this handler and does not cancel
    // the activity's scope.
    scope.launch(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { ctx, error ->
        d(Tags.Trace, "[Caught] $ctx, $error")
    }) {

        // coroutineScope waits for any children started inside startUriTransfer, so their
        // failures reach the handler above.
        coroutineScope {
            startUriTransfer(
                this@shareUris,
                uriSources,
                sourceFlow,
                resultFilename,
                timeStamp
            )
        }
    }
}
