package com.taldalio.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.taldalio.support.extractParcelableArrayListExtra

import androidx.core.content.ContextCompat
import timber.log.Timber

/**
 * Higher priority receivers run earlier, so priority sets where uiClass falls in the reported
 * list.
 */
class UiClassReceiver(private val uiClass: UiClass, private val priority: Int): BroadcastReceiver() {
    companion object {
        const val TAG = "UBR"
        const val ACTION_REPORT_UI_CLASS = "com.taldalio.pxigox.ACTION_REPORT_UI_CLASS"
        const val BUNDLE_KEY_UI_CLASS = "com.taldalio.pxigo.BUNDLE_KEY_UI_CLASS"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_REPORT_UI_CLASS -> {
                Timber.tag(TAG).d("[$uiClass]: $resultData")

                // Holds the extras left by the sender or an earlier receiver; the next receiver
                // reads what this one sets.
                val prevExtras = getResultExtras(false)!!
                val uiClassList = prevExtras.extractParcelableArrayListExtra(BUNDLE_KEY_UI_CLASS, UiClass::class.java) ?: arrayListOf()

                uiClassList.add(uiClass)

                // Works on a copy so the bundle from the previous receiver is left unchanged.
                val resultExtras = prevExtras.deepCopy().apply {
                    putParcelableArrayList(BUNDLE_KEY_UI_CLASS, uiClassList)
                }
                val resultCode = Activity.RESULT_OK
                var resultData = resultData
                // Adds ",Main" or ",Camera" to the running text. A null start would give
                // "null,Main".
                resultData += "," + uiClass.name

                // It is now possible for your broadcast to receive a result from another receiver in the same broadcast. This is done by the previous receiver calling setResult(int, String, Bundle) and the next receivers can call getResultCode(), getResultData(), and getResultExtras(boolean).
                setResult(resultCode, resultData, resultExtras)
            }
        }
    }

    fun register(context: Context) {
        val filter = IntentFilter(ACTION_REPORT_UI_CLASS)

        filter.priority = priority
        ContextCompat.registerReceiver(context, this@UiClassReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this@UiClassReceiver)
    }
}
