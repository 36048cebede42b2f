/*
 * Holds two compile-time string constants sharing one package-style prefix.
 */
package com.taldalio.core

internal object Extras {
    const val EXTRA_KEY_BUNDLE = "com.taldalio.pxigo.EXTRA_KEY_BUNDLE"
    const val EXTRA_KEY_PHONE_UUID = "com.taldalio.pxigo.EXTRA_KEY_PHONE_UUID"
}
