/*
 * Holds one string constant that serves as a key for a bundle extra.
 */
package com.taldalio.camera_streaming

internal object Extras{
    const val EXTRA_KEY_BUNDLE="com.taldalio.camera.EXTRA_KEY_BUNDLE"
}
