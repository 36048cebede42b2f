/*
 * Holds one constant: a package-qualified key string named for an extras bundle.
 */
package com.taldalio.display_mirror

object Extras {
    const val EXTRA_KEY_BUNDLE = "com.taldalio.display_mirror.EXTRA_KEY_BUNDLE"
}
