/*
 * Holds one package-qualified key constant, named for a bundle extra, shared by its users.
 */
package com.taldalio.network

object Extras {
    const val EXTRA_KEY_BUNDLE = "com.taldalio.network.EXTRA_KEY_BUNDLE"
}
