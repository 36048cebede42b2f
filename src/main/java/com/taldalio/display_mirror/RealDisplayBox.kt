/*
 * Wraps an Android VirtualDisplay as a DisplayBox, passing resize, surface and release calls
 * through to it and logging each one through Timber under one tag. The box keeps the display's
 * natural, unrotated size, its density and the current rotation. rotate swaps width and height for
 * quarter turns before resizing, and recreate returns a new box over the same VirtualDisplay with
 * new natural dimensions. Equality and hash code rest on the creation time in nanoseconds, not on
 * the wrapped display, so a recreated box never equals the box it came from.
 */
package com.taldalio.display_mirror

import android.hardware.display.VirtualDisplay
import android.os.SystemClock
import android.view.Surface
import timber.log.Timber

internal class RealDisplayBox(
    private val display: VirtualDisplay,
    private val naturalWidth: Int,
    private val naturalHeight: Int,
    private val densityDpi: Int,
    private var rotation: Int
) : DisplayBox {

    override fun dump() {
        val rotationDegrees = when (rotation) {
            Surface.ROTATION_0 -> "Surface.ROTATION_0"
            Surface.ROTATION_90 -> "Surface.ROTATION_90"
            Surface.ROTATION_180 -> "Surface.ROTATION_180"
            Surface.ROTATION_270 -> "Surface.ROTATION_270"
            else -> "Surface.ROTATION_?"
        }
        // ROTATION_0 and ROTATION_180 keep the natural order, and any other value swaps it;
        // natural 1080x1920 at ROTATION_90 logs a current size of 1920x1080.
        val (currentWidth, currentHeight) = if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            naturalWidth to naturalHeight
        } else {
            naturalHeight to naturalWidth
        }

        with(Timber) {
            tag(TAG)
            d(
                "natural width: $naturalWidth, natural height: $naturalHeight, rotation: $rotationDegrees, current width: $currentWidth, current height: $currentHeight"
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RealDisplayBox

        return timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    /**
     * The rotation argument is ignored, and the stored density is used.
     */
    override fun readerResize(width: Int, height: Int, rotation: Int) {
        resize(width, height, densityDpi)
    }

    override fun recreate(naturalWidth: Int, naturalHeight: Int, rotation: Int): DisplayBox {

        with(Timber) {
            tag(TAG)
            d("recreate, $naturalWidth, $naturalHeight")
        }

        // The copy shares the same VirtualDisplay, so releasing either box releases the display
        // for both.
        val realDisplayBoxCopy = RealDisplayBox(
            display,
            naturalWidth,
            naturalHeight,
            densityDpi,
            rotation
        )

        // A change in size or a change in rotation resizes the shared display to the new natural,
        // unswapped size at the old density. If neither changed, the display is left untouched.
        if (naturalWidth != this.naturalWidth || naturalHeight != this.naturalHeight) {

            display.resize(
                naturalWidth,
                naturalHeight,
                this.densityDpi
            )
        } else if (rotation != this.rotation) {

            display.resize(
                naturalWidth,
                naturalHeight,
                this.densityDpi
            )
        }

        return realDisplayBoxCopy
    }

    override fun release() {

        with(Timber) {
            tag(TAG)
            d("release")
        }
        display.release()
    }

    override fun resize(width: Int, height: Int, densityDpi: Int) {

        with(Timber) {
            tag(TAG)
            d("resize, $width, $height, $densityDpi")
        }
        display.resize(width, height, densityDpi)
    }

    override fun rotate(rotation: Int) {

        with(Timber) {
            tag(TAG)
            d("rotate: ${this@RealDisplayBox.rotation}, $rotation")
        }
        // An unchanged rotation returns early, so no needless resize reaches the display.
        if (rotation == this.rotation) {
            return
        }
        this.rotation = rotation
        // With natural 1080x1920, rotating to ROTATION_90 resizes to 1920x1080, and rotating back
        // to ROTATION_0 restores 1080x1920.
        val (naturalWidth, naturalHeight) = if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            this.naturalWidth to this.naturalHeight
        } else {
            this.naturalHeight to this.naturalWidth
        }

        display.resize(naturalWidth, naturalHeight, densityDpi)
    }

    override fun rotation(): Int {
        return rotation
    }

    override fun setSurface(surface: Surface) {

        with(Timber) {
            tag(TAG)
            d("set surface")
        }
        display.setSurface(surface)
    }

    override fun teardownSurface(): Surface? {

        with(Timber) {
            tag(TAG)
            d("teardown surface")
        }
        // When a surface is attached, it is detached and returned so the caller can reattach it
        // later through setSurface. Otherwise null is returned and setSurface is not called.
        return display.surface?.let {
            display.setSurface(null)
            it
        }
    }

    /**
     * Set once during construction; equals and hashCode depend on it.
     */
    private val timestamp = SystemClock.elapsedRealtimeNanos()

    companion object {
        private const val TAG = "RealDisplay"
    }
}
