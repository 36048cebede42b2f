/*
 * Intent extra key names used between the scan helper and the service.
 */
package com.taldalio.scanhelper

object Extras {
    const val EXTRA_KEY_BUNDLE = "com.taldalio.scanhelper." + "EXTRA_KEY_BUNDLE"
    internal const val EXTRA_KEY_SCAN_INTERRUPT = "com.taldalio.scanhelper." + "EXTRA_KEY_SCAN_INTERRUPT"
}
