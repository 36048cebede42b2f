/*
 * Delivers a text message to whichever UI screens are named in a target list, using an
 * app-internal broadcast. A sender calls notify with the message and a list of UiClass values.
 * Each registered receiver checks whether its own uiClass is in that list, and on a match passes
 * the context and message to its handler. A receiver only gets broadcasts sent while it is
 * registered, and unregister must use the same context as register.
 */
package com.taldalio.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.taldalio.support.extractParcelableArrayListExtra
import java.util.ArrayList

class BusyToastReceiver(private val uiClass: UiClass, private val handler: (Context, String) -> Unit) :
    BroadcastReceiver() {
    companion object {
        private const val TAG = "BTR"
        private const val ACTION_BUSY_TOAST = "com.taldalio.pxigo.ACTION_BUSY_TOAST"
        private const val BUNDLE_KEY_TOAST_MESSAGE = "com.taldalio.pxigo.BUNDLE_KEY_TOAST_MESSAGE"
        private const val BUNDLE_KEY_TARGET_LIST = "com.taldalio.pxigo.BUNDLE_KEY_TARGET_LIST"

        fun notify(context: Context, message: String, targetList: ArrayList<UiClass>) {
            val bundle = Bundle().apply {
                putString(BUNDLE_KEY_TOAST_MESSAGE, message)
                putParcelableArrayList(BUNDLE_KEY_TARGET_LIST, targetList)
            }

            Intent(ACTION_BUSY_TOAST).also {
                // Both values travel inside one nested Bundle under this key, and onReceive reads
                // it back with the same literal.
                it.putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)
                context.sendBroadcast(it)
            }
        }
    }

    fun register(context: Context) {
        // RECEIVER_NOT_EXPORTED means broadcasts of this action from other apps never reach the
        // handler.
        ContextCompat.registerReceiver(context, this, IntentFilter(ACTION_BUSY_TOAST), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_BUSY_TOAST -> {
                val bundle = intent.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE") ?: return
                val targetList =
                    bundle.extractParcelableArrayListExtra(BUNDLE_KEY_TARGET_LIST, UiClass::class.java) ?: ArrayList()

                if (targetList.contains(uiClass)) {
                    val message = bundle.getString(BUNDLE_KEY_TOAST_MESSAGE) ?: return
                    handler(context, message)
                }
            }
        }
    }
}
