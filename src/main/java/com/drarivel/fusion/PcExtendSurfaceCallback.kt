/*
 * Forwards SurfaceHolder lifecycle events to two callbacks: creation hands the holder's new
 * Surface to onSurfaceReady, and destruction calls onSurfaceDestroy with null. Size and format
 * changes are only logged and trigger neither callback.
 */
package com.drarivel.fusion

import android.view.Surface
import android.view.SurfaceHolder
import timber.log.Timber

class PcExtendSurfaceCallback(
    val onSurfaceReady: (Surface) -> Unit,
    val onSurfaceDestroy: (Surface?) -> Unit
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        Timber.tag("PcExtendScreen").d("surfaceCreated")
        onSurfaceReady(holder.surface)
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        Timber.tag("PcExtendScreen").d("surfaceChanged")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Timber.tag("PcExtendScreen").d("surfaceDestroyed")
        onSurfaceDestroy(null)
    }
}
