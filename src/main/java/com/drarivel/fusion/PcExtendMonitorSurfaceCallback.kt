/*
 * Passes SurfaceHolder lifecycle events to two caller-supplied lambdas, each event first calling c
 * and d on e_2.a with a fixed tag and the event name. Creation hands the holder's surface to
 * onSurfaceReady. Destruction calls onSurfaceDestroy with null. Size or format changes reach
 * neither lambda.
 */
package com.drarivel.fusion

import O7.e_2

import android.view.Surface
import android.view.SurfaceHolder

class PcExtendMonitorSurfaceCallback(
    private val onSurfaceReady: (Surface) -> Unit,
    private val onSurfaceDestroy: (Surface?) -> Unit,
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        e_2.a.apply {
            c("PcExtendScreen")
            d("surfaceCreated")
        }
        onSurfaceReady(holder.surface)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        e_2.a.apply {
            c("PcExtendScreen")
            d("surfaceChanged")
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        e_2.a.apply {
            c("PcExtendScreen")
            d("surfaceDestroyed")
        }
        // The surface is gone, so the callback receives no surface.
        onSurfaceDestroy(null)
    }
}
