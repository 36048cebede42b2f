/*
 * Adapts MediaProjection.Callback events to three function parameters, each defaulting to a no-op
 * in the companion object, so callers pass only the handlers they need. Each override runs the
 * superclass version first and then forwards its arguments to the matching handler. Equality and
 * hash code use only a per-instance id taken from a shared counter, so two callbacks with the same
 * handlers are still unequal.
 */
package com.taldalio.display_mirror

import android.media.projection.MediaProjection
import java.util.concurrent.atomic.AtomicInteger

internal class ProjectionCallback(
    private val handlerStop: () -> Unit = ::ignoreStop,
    private val handlerCapturedContentResize: (width: Int, height: Int) -> Unit = ::ignoreCapturedContentResize,
    private val handlerCapturedContentVisibilityChanged: (isVisible: Boolean) -> Unit = ::ignoreCapturedContentVisibilityChanged
) : MediaProjection.Callback() {

    // Identity of this callback, taken from a counter shared by all instances
    private val objectId = _objectId.incrementAndGet()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProjectionCallback

        return objectId == other.objectId
    }

    override fun hashCode(): Int {
        return objectId
    }

    override fun onCapturedContentResize(width: Int, height: Int) {
        super.onCapturedContentResize(width, height)
        handlerCapturedContentResize(width, height)
    }

    override fun onCapturedContentVisibilityChanged(isVisible: Boolean) {
        super.onCapturedContentVisibilityChanged(isVisible)
        handlerCapturedContentVisibilityChanged(isVisible)
    }

    override fun onStop() {
        super.onStop()
        handlerStop()
    }

    companion object {

        /**
         * Starts at zero, so the first instance gets id 1; incrementAndGet is atomic, so instances
         * built on different threads still get distinct ids.
         */
        private val _objectId = AtomicInteger()

        private fun ignoreStop() = Unit

        private fun ignoreCapturedContentResize(
            width: Int,
            height: Int
        ) {
        }

        private fun ignoreCapturedContentVisibilityChanged(isVisible: Boolean) = Unit
    }
}
