/*
 * Funnels log-zip requests from a lifecycle service into one LogServiceHelper. The helper is
 * created on first use and torn down three seconds after a result, unless a newer request arrives
 * in the meantime. sendLogFile waits for any pending teardown timer. Then, under the mutex, it
 * records the task timestamp and either creates the helper, with onCreate called on the main
 * thread, or calls createZip. Results come back through logServiceCallback, which forwards
 * non-null URIs to LogHelperCallback and starts the teardown timer.
 */
package com.taldalio.log_utils

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.lang.ref.WeakReference
import kotlin.time.Duration.Companion.seconds

class LogHelper<T: LifecycleService>(service: T, private val lifecycleOwner: LifecycleOwner, private val logHelperCallback: LogHelperCallback? = null) {
    /**
     * Creating a helper needs the service still reachable, since ref.get()!! throws once the
     * service has been collected.
     */
    private val ref = WeakReference(service)

    companion object {
        private const val TAG = "LH"
    }

    private var logHelper: LogServiceHelper<T>? = null
    private var logTimer: Job? = null
    private val logSemaphore = Mutex()

    // Internal for ensure onDestroy happened from latest work
    private var logTimestamp: Long = 0

    private val logServiceCallback = object : LogServiceCallback{
        override fun onEvent(uri: Uri?, timestamp: Long) {
            Timber.Forest.run {
                tag(TAG)
                d("zipped log file: $uri")
            }

            uri?.also { uri ->
                lifecycleOwner.lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                    logHelperCallback?.onZipCreated(uri)
                }
            }

            // The teardown check compares this event's timestamp with logTimestamp under the
            // mutex. If a result for timestamp 1 arrives but a request with timestamp 2 was made
            // since, the helper stays alive.
            logTimer = lifecycleOwner.lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                delay(3.seconds)
                if (!isActive) return@launch

                logSemaphore.withLock {
                    // Ensure latest
                    if (timestamp == logTimestamp) {
                        logHelper?.also {
                            logHelper = null
                            it.onDestroy()
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point from client to start zip log files
     */
    fun sendLogFile(logTask: LogTaskSimple) {
        Timber.Forest.run {
            tag(TAG)
            d("onRequestSendLogFile")
        }

        lifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            // Ensure previous work has done
            logTimer?.also {
                logTimer = null
                it.join()
            }

            logSemaphore.withLock {
                // Save lastest
                logTimestamp = logTask.timestamp

                if (logHelper == null) {
                    val helper = LogServiceHelper(ref.get()!!, serviceCallback = logServiceCallback)
                    logHelper = helper

                    withContext(Dispatchers.Main) {
                        helper.onCreate(logTask)
                    }
                }
                else {
                    logHelper?.createZip(logTask)
                }
            }
        }
    }
}
