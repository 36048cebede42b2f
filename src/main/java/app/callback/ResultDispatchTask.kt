/*
 * Runs one deferred call, chosen by kind, on whatever thread executes the task. Each branch casts
 * target and payload to the types its kind expects, so a mismatched pair throws ClassCastException
 * when the task runs. Kind 0 reports an IOException to a listener, kinds 1 and 2 deliver a result
 * or a send failure through an m_2, and kinds 3 and 4 start a HostCamera job or forward a status
 * Bundle. Kind 5 and every other value, negatives included, call methods on a k.
 */
package app.callback

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import D.k
import D.q_2
import c.m_2
import com.taldalio.camera_streaming.HostCamera
import com.taldalio.network.NetModeServiceHelper
import F7.z
import G3.g_2
import Y.H0_2
import f.e_2
import java.io.IOException
import java.io.Serializable

/**
 * A single [Runnable] for several deferred calls. [kind] selects the call made on [target];
 * [index] and [payload] are passed to it.
 */
class ResultDispatchTask(
    @JvmField val target: Any?,
    @JvmField val index: Int,
    @JvmField val payload: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                target as ErrorHolder
                target.listener.onError(payload as IOException, index)
            }
            1 -> {
                // Hand the result to the registered callback, or keep it as a pending result.
                target as m_2
                val result = (payload as H0_2).T as Serializable?
                val key = target.a.get(index) as String?
                if (key != null) {
                    val entry = target.e.get(key) as e_2?
                    val callback = entry?.a
                    // With no entry or no callback, the result is parked in f_3 under the key.
                    // With a callback, it is invoked only if removing the key from d succeeds, so
                    // a repeated dispatch for the same key does nothing.
                    if (callback == null) {
                        target.g.remove(key)
                        target.f_3.put(key, result)
                    } else if (target.d.remove(key)) {
                        callback.j(result)
                    }
                }
            }
            2 -> {
                target as m_2
                val exception = payload as IntentSender.SendIntentException
                // The exception rides in the intent extra so the receiver of target.a can see why
                // sending failed.
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                target.a(index, 0, intent)
            }
            3 -> {
                target as HostCamera
                HostCamera.startMainJobAsync(target, index, payload as z)
            }
            4 -> {
                target as NetModeServiceHelper
                NetModeServiceHelper.forwardStatusFromPc(target, index, payload as Bundle)
            }
            5 -> {
                target as k
                target.c(index, payload as g_2)
            }
            else -> {
                target as k
                val component2 = payload as q_2
                target.b(index, component2)
            }
        }
    }
}
