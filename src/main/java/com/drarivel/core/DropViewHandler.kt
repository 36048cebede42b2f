/*
 * Handles drag events on a view and, on a drop, hands the drop to PxigoService for a connectivity
 * check. onDrag accepts each standard drag phase, but only ACTION_DROP does any work. It finds the
 * hosting Activity by unwrapping the view's context, then builds a PendingIntent back to
 * PxigoMainActivity. It packs that PendingIntent and the DragEvent into a Bundle and starts the
 * service with it. The result key in that Bundle carries the PendingIntent, so the service gets a
 * way to reach the main activity.
 */
package com.drarivel.core

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.DragEvent
import android.view.View
import com.drarivel.fusion.NotificationProxy
import com.drarivel.fusion.ProgressInfo
import com.drarivel.fusion.PxigoMainActivity
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.support.startServiceIntent
import java.lang.ref.WeakReference

class DropViewHandler(
    private val progressInfo: ProgressInfo,
    private val notificationProxy: NotificationProxy,
    context: Context
) : View.OnDragListener {
    private val ref = WeakReference(context)
    /**
     * Walks the ContextWrapper chain through baseContext until it meets an Activity, because a
     * view's context may be a wrapper around the Activity. Returns null when the chain ends in a
     * context that is not a wrapper.
     */
    private fun View.findActivity(): Activity?{
        var context = this.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        when (event?.action) {
            // Returning true here asks for the rest of this drag's events; with false, the view
            // would get no further events for this drag, including the drop.
            DragEvent.ACTION_DRAG_STARTED -> {
                return true
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                return true
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                return true
            }
            DragEvent.ACTION_DROP -> {
                d(Tags.DropViewHandler, "ACTION_DROP")
                val activity = v?.let {
                    it.findActivity()
                }
                if (activity != null) {
                    val mainActivityIntent = Intent(activity, PxigoMainActivity::class.java)
                    mainActivityIntent.action =
                        "com.taldalio.pxigo.action_check_connectivity_for_drop_view_result"
                    // FLAG_MUTABLE lets the holder fill in extras when sending. With request code
                    // 0 and FLAG_UPDATE_CURRENT, each drop reuses the same PendingIntent and
                    // replaces its extras.
                    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    val pendingIntent =
                        PendingIntent.getActivity(activity, 0, mainActivityIntent, flags)
                    val bundle = Bundle()
                    bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT", pendingIntent)
                    bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", event)
                    val serviceIntent = Intent(activity,PxigoService::class.java)
                    serviceIntent.action = "com.taldalio.pxigo.action_check_connectivity_for_drop_view"
                    serviceIntent.putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
                    activity.startServiceIntent(serviceIntent)
                }else{
                    e(Tags.DropViewHandler, "activity null")
                }
                return true
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                return true
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                return true
            }

            else -> {
                w(Tags.DropViewHandler, "Unknown action: ${event?.action}")
            }
        }
        return false
    }
}
