/*
 * Holds the intent extra key under which HostLog packs its result bundle.
 */
package com.taldalio.log_utils

object Extras {
    const val EXTRA_KEY_BUNDLE = "com.taldalio.log_utils.EXTRA_KEY_BUNDLE"
}
