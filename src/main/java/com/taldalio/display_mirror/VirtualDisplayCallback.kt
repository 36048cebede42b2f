/*
 * Forwards VirtualDisplay.Callback events to optional lambdas, each of which does nothing by
 * default. A shared atomic counter numbers instances from 1, and equality and hashCode use only
 * that number. Two callbacks are therefore equal only when they carry the same number, even if
 * their handlers are identical.
 */
package com.taldalio.display_mirror

import android.hardware.display.VirtualDisplay
import java.util.concurrent.atomic.AtomicInteger

class VirtualDisplayCallback(
    private val handlerPaused: () -> Unit = {},
    private val handlerResumed: () -> Unit = {},
    private val handlerStopped: () -> Unit = {},
) : VirtualDisplay.Callback()
{
    companion object {
        private val _objectId = AtomicInteger( 0 )
    }

    private val objectId = _objectId.incrementAndGet()

    override fun equals( other: Any? ): Boolean {
        if ( this === other ) return true
        if ( javaClass != other?.javaClass ) return false

        other as VirtualDisplayCallback

        return ( objectId == other.objectId )
    }

    override fun hashCode(): Int {
        return objectId
    }

    // Each override runs the base implementation first and then the supplied lambda.
    override fun onPaused() {
        super.onPaused()

        handlerPaused.invoke()
    }

    override fun onResumed() {
        super.onResumed()

        handlerResumed.invoke()
    }

    override fun onStopped() {
        super.onStopped()

        handlerStopped.invoke()
    }
}
