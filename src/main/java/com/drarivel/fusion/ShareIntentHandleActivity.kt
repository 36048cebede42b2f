/*
 * Reads the shared Uris, cancels at once if there are none, and otherwise starts PxigoService with
 * a bundle holding a ResultReceiver and the original intent. The receiver hands both connectivity
 * flags to onConnectivityResult. A failed check launches one coroutine that posts a notice and
 * cancels. A passed check launches waitForShareUris on Main and shareUris3 on IO, and the two
 * share the flag loopDone.
 */
package com.drarivel.fusion

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.drarivel.core.PxigoService
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent
import dagger.android.AndroidInjection
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Takes a SEND / SEND_MULTIPLE intent, checks the link with the PC through PxigoService, then
 * copies the shared Uris into a transfer task (shareUris3) and hands it to PxigoService. It shows
 * only a progress bar and finishes itself once the task is prepared or the check fails.
 */
class ShareIntentHandleActivity : ComponentActivity() {

    lateinit var notificationProxy: NotificationProxy

    lateinit var progressInfo: ProgressInfo

    internal val scope: CoroutineScope by lazy { lifecycleScope }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        setContentView(R.layout.share_intent_handle_activity_layout)
        handleShareIntent(intent)
    }

    private fun handleShareIntent(intent: Intent) {
        d(Tags.Activity, "handleShareIntent, ${intent.action}, ${intent.type}")
        // SEND carries one Uri and SEND_MULTIPLE a list, both under EXTRA_STREAM. A missing extra
        // or any other action yields an empty list; for example, a SEND without a stream gives no
        // Uris.
        val uriList: List<Uri> = when (intent.action) {
            Intent.ACTION_SEND ->
                listOfNotNull(intent.extractParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
            Intent.ACTION_SEND_MULTIPLE ->
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java) ?: emptyList()
            else -> emptyList()
        }
        // With no Uri there is nothing to transfer, so the activity cancels before the service is
        // ever contacted.
        if (uriList.isEmpty()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        // The receiver is built on the main looper, so onReceiveResult runs on the main thread. A
        // null bundle or a missing key reads as false, so an empty reply counts as both links
        // down.
        val resultReceiver = object : ResultReceiver(Handler(mainLooper)) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                val isReachable = resultData?.getBoolean("com.taldalio.pxigo.isReachable", false) ?: false
                val btConnectivity = resultData?.getBoolean("com.taldalio.pxigo.btConnectivity", false) ?: false
                d(Tags.Activity, "share check, bt: $btConnectivity, net: $isReachable")
                onConnectivityResult(btConnectivity, isReachable, uriList)
            }
        }
        // The receiver and the intent that started this activity both travel to the service inside
        // this bundle.
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", resultReceiver)
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", intent)
        }
        // Nothing here waits for the service: the answer arrives later, and only through the
        // receiver.
        Intent(this, PxigoService::class.java).apply {
            action = "com.taldalio.pxigo.action_check_connectivity"
            putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
            startServiceIntent(this)
        }
    }

    private fun onConnectivityResult(btConnectivity: Boolean, isReachable: Boolean, uriList: List<Uri>) {
        val handler = CoroutineExceptionHandler { ctx, error ->
            d(Tags.Trace, "[Caught] $ctx, $error")
        }
        // Bluetooth is tested first. With bt=false and net=false the Bluetooth notice is posted,
        // and the server notice is posted only when Bluetooth is up but the PC is unreachable.
        if (!btConnectivity || !isReachable) {
            scope.launch(Dispatchers.Main + SupervisorJob() + handler) {
                if (!btConnectivity) {
                    sendBtNotConnectNotification()
                } else {
                    sendServerNotAliveNotification()
                }
                setResult(RESULT_CANCELED)
                finish()
            }
            return
        }

        // The same Ref object goes to waitForShareUris and to shareUris3, so both coroutines see
        // one flag.
        val loopDone = Ref.BooleanRef()
        val startTime = SystemClock.elapsedRealtime()
        // The timestamp is formatted once and handed to shareUris3 for the whole share: the
        // current time in FORMAT_yyyyMMddHHmmss, followed by a dash.
        val timeStamp = DateFormats.FORMAT_yyyyMMddHHmmss.format(Date()) + "-"
        scope.launch(Dispatchers.Main + SupervisorJob() + handler) {
            waitForShareUris(loopDone, startTime)
        }
        scope.launch(Dispatchers.IO + SupervisorJob() + handler) {
            shareUris3(uriList, timeStamp, loopDone)
            // Nothing readable among the Uris: nothing was prepared, so the activity closes here.
            if (!loopDone.element) {
                // The flag is marked done before finishing, because the Main coroutine holds the
                // same flag.
                loopDone.element = true
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }
}
