/*
 * Contract for a display holder whose Surface can be set or torn down, and which can be recreated,
 * resized, rotated, dumped and released.
 */
package com.taldalio.display_mirror

import android.view.Surface

interface DisplayBox {
    fun recreate(naturalWidth: Int, naturalHeight: Int, rotation: Int): DisplayBox
    fun setSurface(surface: Surface)
    fun teardownSurface(): Surface?
    fun resize(width: Int, height: Int, densityDpi: Int)
    fun rotation(): Int
    fun rotate(rotation: Int)
    fun readerResize(width: Int, height: Int, rotation: Int)
    fun dump()
    fun release()
}
