/*
 * Bundle key names for scan and bond results. BUNDLE_KEY_RESULT, which the helper reads scan
 * results from, uses a different prefix from the others.
 */
package com.taldalio.scanhelper

object Keys {
    internal const val BUNDLE_KEY_BOND_RESULT = "com.taldalio.scanhelper." +
            "BUNDLE_KEY_BOND_RESULT"
    internal const val BUNDLE_KEY_BOND_VARIANT = "com.taldalio.scanhelper." +
            "BUNDLE_KEY_BOND_VARIANT"
    internal const val BUNDLE_KEY_SCAN_RESULT = "com.taldalio.scanhelper." +
            "BUNDLE_KEY_SCAN_RESULT"
    const val BUNDLE_KEY_RESULT = "com.taldalio.scanhelper.keys" +
            ".BUNDLE_KEY_RESULT"
}
