/*
 * Sends an ordered broadcast to this app's own receivers and returns the UI classes they collected
 * through a callback. The initial extras hold an empty list under the shared key. Each
 * UiClassReceiver, in priority order, appends its class to that list, and the final receiver built
 * here reads the result.
 */
@file:JvmName("UiClassKt")

package com.taldalio.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import timber.log.Timber
import com.taldalio.support.extractParcelableArrayListExtra

import java.util.ArrayList

fun Context.getUiReport(onResult: (context: Context, uiClassList: ArrayList<UiClass>) -> Unit) {
    val action = UiClassReceiver.ACTION_REPORT_UI_CLASS

    Intent(action).apply {
        setPackage(this@getUiReport.packageName)
    }.also { intent ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Initial extras are always supplied when sending, so the !! holds; a missing list
                // becomes empty.
                val extras = getResultExtras(false)!!
                val uiClassList = extras.extractParcelableArrayListExtra(UiClassReceiver.BUNDLE_KEY_UI_CLASS, UiClass::class.java) ?: arrayListOf()

                Timber.tag(UiClassReceiver.TAG).d("receiver: $resultData")

                onResult(context, uiClassList)
            }
        }
        val bundle = Bundle().apply {
            val uiClassList = arrayListOf<UiClass>()

            putParcelableArrayList(UiClassReceiver.BUNDLE_KEY_UI_CLASS, uiClassList)
        }
        val receiverPermission: String? = null
        val scheduler: Handler? = null
        val initialCode = -1
        val initialData = "IdString"
        val initialExtras = bundle

        // With a null scheduler, the final receiver runs on the main thread after every ordered
        // receiver.
        sendOrderedBroadcast(intent, receiverPermission, receiver, scheduler, initialCode, initialData, initialExtras)
    }
}
