/*
 * Binds an activity to PxigoService over Messenger and asks whether the service runs in the
 * foreground. onServiceConnected stores the service Messenger and sets bound. checkForeground then
 * sends MsgCheckForeground with replyMessenger as replyTo. handleReplyMessage handles the reply
 * and may start the service in the foreground with the supplied notification. The bound flag is
 * shared by these paths and gates both sending and reply handling, while updateState reports each
 * connect and disconnect to the caller.
 */
package com.drarivel.core

import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.lifecycle.lifecycleScope
import androidx.activity.ComponentActivity
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class PxigoServiceConnection(
    val activity: ComponentActivity,
    private val notification: Notification,
    private val updateState: (Boolean) -> Unit
) : ServiceConnection {


    private val ref = WeakReference(activity)

    private var messenger: Messenger? = null

    /**
     * Replies are dispatched on the main looper, so handleReplyMessage runs on the UI thread
     * whichever thread sent the request.
     */
    private val replyMessenger: Messenger =  Messenger(
        Handler(Looper.getMainLooper()) { msg -> handleReplyMessage(this, msg) })


    private var bound = false
    companion object{

        private fun handleReplyMessage(
            target: PxigoServiceConnection,
            msg: Message
        ): Boolean {
            if (!target.bound) return false

            return when (MsgCodes.parse(msg.what)) {
                MsgCodes.MsgCheckForeground-> {
                    val mode = msg.arg1 != 0
                    val count = msg.arg2
                    d(Tags.Trace, "ServiceInfo, $mode, $count")
                    // arg1 is read as a flag (nonzero is true) and arg2 as a count. For example,
                    // arg1=0 and arg2=2 start the service in the foreground with the notification,
                    // while arg1=1 or arg2=0 only log.
                    if (!mode && count > 0) {
                        val notifyBundle = Bundle().apply {
                            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_NOTIFICATION", target.notification)
                            putString("com.taldalio.pxigo.BUNDLE_KEY_SOURCE", "bind")

                        }
                        val context = target.ref.get()
                        if (context != null){
                            val actionIntent =
                                Intent(context,PxigoService::class.java).apply {
                                    action = "com.taldalio.pxigo.action_launch_check"
                                    putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", notifyBundle)
                                }
                            context.startForegroundService(actionIntent)
                        }
                    }


                    true
                }
                else -> false
            }
        }
    }

    fun checkForeground() {
        d(Tags.Trace, "check foreground")
        if (!bound) {
            return
        }
        val owner = ref.get() ?: return

        owner.lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            // bound is checked again because the connection may drop between launching this
            // coroutine and running it.
            if (!bound) {
                return@launch
            }
            val msg = Message.obtain()
            msg.replyTo = replyMessenger
            msg.what = MsgCodes.MsgCheckForeground.code
            try {
                messenger?.send(msg)
            }catch (ignored: Throwable){

            }
        }
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        d(Tags.Trace,"onServiceConnected")
        messenger = Messenger(service)
        bound = true
        updateState.invoke(true)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        d(Tags.Trace,"onServiceDisconnected")
        updateState.invoke(false)
        bound = false
        messenger = null
    }
}
