package com.drarivel.fusion

import F7.w_2

import G7.c0_2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionConfig
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.lifecycle.lifecycleScope

import c.o_2
import com.drarivel.core.PxigoService
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.i
import com.taldalio.common.w
import com.taldalio.core.WifiStatusBroadcastReceiver
import com.taldalio.display_mirror.MirrorEventConnectFail
import com.taldalio.display_mirror.MirrorHelper
import com.taldalio.display_mirror.stopMirror
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.TransferTaskHelper
import com.taldalio.network.StartScreenMirrorFail
import com.taldalio.network.StartScreenMirrorOk
import com.taldalio.network.StartScreenMirrorResult
import com.taldalio.support.startServiceIntent
import com.taldalio.tasks.pcExtendMonitor.Decoder
import f.c_2
import java.util.Date

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class PxigoMainActivity : o_2(), Decoder.DecoderEventListener {

    var cameraSessionId = 0L

    private var channelDeferred: CompletableDeferred<Any?>? = null
    private var cJob: Job? = null

    lateinit var progressInfo: ProgressInfo
    var mirrorHelper: MirrorHelper<PxigoMainActivity>? = null

    private val mWifiStatusBroadcastReceiver by lazy {
        WifiStatusBroadcastReceiver {
            updateBind(
                ServiceBindType.Scan, it
            )
        }
    }

    /**
     * Suspends until loadControlLoopBody completes the deferred; the result must be a w_2 or the
     * cast throws. The SupervisorJob in the launch context becomes the parent, so this job is not
     * cancelled with lifecycleScope; cJob holds its handle.
     */
    private suspend fun loadControlLoop(): w_2<*> {
        val channel = c0_2.g(loadControlLoopChannel())
        val deferred = CompletableDeferred<Any?>()
        channelDeferred = deferred
        cJob = lifecycleScope.launch(
            Dispatchers.Default + SupervisorJob()
        ) {
            loadControlLoopBody(channel, deferred)
        }

        // A value of another type here throws ClassCastException instead of returning.
        val controlChannel = deferred.await() as w_2<*>
        d(Tags.Activity, "control flow loading, $this")
        return controlChannel
    }

    // Launches the screen capture permission request.
    private val requestProjection: c_2<Intent>

    /**
     * Handles the results of both the media picker (7566) and the file explorer (7569). A result
     * other than RESULT_OK, or a missing Intent, starts no transfer.
     */
    private fun onOpenMediaPickOrOpenFilePick(resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Sources are tried in order: clipData for multi-select, then data for a single
                // Uri, then the "selectedItems" extra. The first of the three that is non-null
                // wins, even if it yields zero items.
                val sourceInfo: Pair<Int, Flow<Uri>> = when {
                    data.clipData != null -> data.clipData?.let { clipData ->
                        Pair(
                            clipData.itemCount,
                            (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }.asFlow()
                        )
                    } ?: Pair(0, emptyFlow())

                    data.data != null -> data.data?.let { uri ->
                        Pair(1, flow { emit(uri) })
                    } ?: Pair(0, emptyFlow())

                    // Entries in "selectedItems" that are not Uri are dropped, so the count
                    // matches what the flow emits.
                    data.extras != null -> data.extras?.let { extras ->
                        val items = if (Build.VERSION.SDK_INT >= 33) {
                            // From API 33 the typed overload is used; older releases only have the
                            // untyped one.
                            extras.getParcelableArrayList("selectedItems", Parcelable::class.java)
                        } else {
                            extras.getParcelableArrayList<Parcelable>("selectedItems")
                        }
                        items?.mapNotNull { it as? Uri }?.let { uris ->
                            Pair(uris.size, uris.asFlow())
                        }
                    } ?: Pair(0, emptyFlow())

                    else -> Pair(0, emptyFlow())
                }
                // A count of zero, such as an empty clipData or no usable extras, starts no
                // transfer.
                if (sourceInfo.first > 0) {

                    // A millisecond timestamp gives each pick its own transfer name; two picks in
                    // the same millisecond would share it.
                    val name = "files-${DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())}"

                    // The empty handler discards any exception from prepareTransfer, so a failed
                    // transfer is not reported here.
                    scope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }) {

                        val rootDirName = getString(R.string.storage_directory)
                        TransferTaskHelper.prepareTransfer(
                            this@PxigoMainActivity,
                            rootDirName,
                            SourceTaskType.Picker,
                            sourceInfo.first,
                            sourceInfo.second,
                            name,
                            progressInfo
                        ) { }
                    }
                }
            } else {
                c9.e_2.a.d("unknown_activity error2")
            }
        } else {
            c9.e_2.a.d("biometric check fail")
        }
    }

    private fun onBiometricCheckOpenFilePick(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            c9.e_2.a.d("biometric check succeeded")
            openFileExplorer()
        } else {
            c9.e_2.a.d("biometric check fail")
        }
    }

    private fun onBiometricCheckOpenFilePickP(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            c9.e_2.a.d("biometric check succeeded")
            openFileExplorerForP()
        } else {
            c9.e_2.a.d("biometric check fail")
        }
    }

    private fun onBiometricCheckOpenFilePickV(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            c9.e_2.a.d("biometric check succeeded")
            openFileExplorerForV()
        } else {
            c9.e_2.a.d("biometric check fail")
        }
    }

    @SuppressLint("IntentReset")
    private fun onBiometricCheckOpenMediaPickImage(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            c9.e_2.a.d("biometric check succeeded")
            openMediaPickerForAndroidImage()
        } else {
            c9.e_2.a.d("biometric check fail")
        }
    }

    @SuppressLint("IntentReset")
    private fun onBiometricCheckOpenMediaPickVideo(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            c9.e_2.a.d("biometric check succeeded")
            openMediaPickerForAndroidVideo()
        } else {
            c9.e_2.a.d("biometric check fail")
        }
    }

    private fun onBiometricCheckUploadClipboardText(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            c9.e_2.a.d("biometric check succeeded")
            c9.e_2.a.d("shareClipboardToPc")

            // A missing extra passes null through to the service.
            val clipboardSpinnerData = data?.extras?.getString("com.taldalio.pxigo.extra_key_clipboard_string")

            val startIntent = Intent(this, PxigoService::class.java)
            startIntent.action = "com.taldalio.pxigo.action_share_clipboard_to_pc"
            startIntent.putExtra("com.taldalio.pxigo.extra_key_clipboard_string", clipboardSpinnerData)
            startService(startIntent)

        } else {
            c9.e_2.a.d("biometric check fail")
        }
    }

    private fun onBiometricCheckUploadDragText(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            c9.e_2.a.d("biometric check succeeded")
            c9.e_2.a.d("shareDragClipboardToPc")

            val clipboardSpinnerData = data?.extras?.getString("com.taldalio.pxigo.extra_key_clipboard_string")
            // A missing flag counts as plain text, so the clipboard path is taken.
            val isUrl = data?.extras?.getBoolean("com.taldalio.pxigo.extra_key_is_url") ?: false
            val startIntent = Intent(this, PxigoService::class.java)
            if (isUrl.not()) {
                startIntent.action = "com.taldalio.pxigo.action_share_clipboard_to_pc"
                startIntent.putExtra("com.taldalio.pxigo.extra_key_clipboard_string", clipboardSpinnerData)
                startService(startIntent)
            } else {
                // Link shares carry the string parsed as a Uri under the link key, not the
                // clipboard key.
                startIntent.action = "com.taldalio.pxigo.action_share_link"
                startIntent.putExtra(
                    "com.taldalio.pxigo.extra_key_link_string", Uri.parse(clipboardSpinnerData)
                )
                startService(startIntent)
            }
        } else {
            c9.e_2.a.d("biometric check fail")
        }
    }

    private fun onCreateFile(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                d(Tags.MethodHandlerFile, "REQUEST_CREATE_FILE, result ok")
                val uri = data?.data
                uri?.let {
                    d(Tags.MethodHandlerFile, "result ok, $uri")
                }
            }

            Activity.RESULT_CANCELED -> {
                d(Tags.MethodHandlerFile, "REQUEST_CREATE_FILE, result canceled")
            }

            else -> {
                w(Tags.MethodHandlerFile, "REQUEST_CREATE_FILE, unknown code, $resultCode")
            }
        }
    }

    @SuppressLint("IntentReset")
    private fun openMediaPickerForAndroidImage() {
        c9.e_2.a.d("openMediaPickerForAndroidImage")
        val intent: Intent =
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        intent.setType("image/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        // Image and video pickers share request code 7566, so one handler takes both results.
        startActivityForResult(intent, 7566)
    }

    @SuppressLint("IntentReset")
    private fun openMediaPickerForAndroidVideo() {
        c9.e_2.a.d("openMediaPickerForAndroidVideo")
        val intent: Intent =
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        intent.setType("video/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, 7566)
    }

    private fun openFileExplorerForP() {
        c9.e_2.a.d("openFileExplorer")
        val intent: Intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setDataAndType(
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FPXI%20Go"),
            DocumentsContract.Document.MIME_TYPE_DIR
        )
        intent.setType("image/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra("multi-pick", true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        // All file-explorer variants share request code 7569.
        startActivityForResult(intent, 7569)
    }

    private fun openFileExplorerForV() {
        c9.e_2.a.d("openFileExplorer")
        val intent: Intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setDataAndType(
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FPXI%20Go"),
            DocumentsContract.Document.MIME_TYPE_DIR
        )
        intent.setType("video/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra("multi-pick", true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        startActivityForResult(intent, 7569)
    }

    private fun openFileExplorer() {
        c9.e_2.a.d("openFileExplorer")
        val intent: Intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra("multi-pick", true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        startActivityForResult(intent, 7569)
    }


    fun onCameraStreamingFunction(lensFacing: Int, streamingType: Int) {
        i(
            Tags.Activity,
            "onCameraStreamingFunction, $lensFacing, $streamingType"
        )

        // Wall-clock milliseconds give each call a new session id. The type and lens fields are
        // set before streaming starts.
        cameraSessionId = Date().time
        cameraStreamingType = streamingType
        this.cameraLensFacing = lensFacing

        startCameraStreaming(
            lensFacing = lensFacing,
            streamingType = streamingType,
            sessionId = cameraSessionId,
            checkCameraProcessKey = null
        )
    }



    /**
     * Returns true only if mirroring is already running. Every other path returns false, including
     * a successful start, because that finishes later through requestProjection.
     */
    suspend fun onMirrorFunction(start: Boolean, config: Boolean): Any? {

        // A stop request always clears the view-model status and stops mirroring, whatever the
        // current state.
        if (start == false) {
            mirroringViewModel.setStatus(false)
            this.stopMirror()
            return false
        }
        val bl = mirroringViewModel.runningStatus.value ?: false
        if (bl) {
            return true
        }
        // With config set, no new mirror session is requested; it just reports not running.
        if (config) {
            return false
        }

        val value = CompletableDeferred<Any?>()
        // The receiver posts on the main looper and completes the deferred with the service's
        // StartScreenMirrorResult; this call suspends until then.
        val mrr = mirrorResultReceiver(value, Handler(mainLooper))

        val bundle = Bundle()
        bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", mrr)
        val intent = Intent(this, PxigoService::class.java)
        intent.action = "com.taldalio.pxigo.action_get_server_info"
        intent.putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)

        startServiceIntent(this, intent)

        val r2 = value.await() as StartScreenMirrorResult

        return when (r2) {
            is StartScreenMirrorOk -> {

                // An unreachable server is reported as a connect failure under its connectKey, and
                // no projection is requested.
                if (!r2.reachable) {

                    reportMirrorStatus(r2.connectKey, MirrorEventConnectFail())
                    return false
                }

                // The result is stored before the capture intent is launched.
                projectionViewModel.storeValue(r2)

                mirrorHelper?.onCreate()
                val mediaProjectionManager =
                    getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                // From API 34 the config limits the capture choice to the default display.
                val intent = if (Build.VERSION.SDK_INT >= 34) {
                    val config = MediaProjectionConfig.createConfigForDefaultDisplay()
                    mediaProjectionManager.createScreenCaptureIntent(config)
                } else {
                    mediaProjectionManager.createScreenCaptureIntent()
                }

                requestProjection.a(intent)
                false
            }

            is StartScreenMirrorFail -> {
                false
            }
        }
    }

    private var cameraStreamingType = 0
    var cameraLensFacing = 0
}
