/*
 * Intent action strings; DeviceBondHelper sets the bond-device and stop-bond-service ones on
 * service intents.
 */
package com.taldalio.scanhelper

internal object Actions {
    const val ACTION_STOP_BOND_SERVICE = "com.taldalio.scan.ACTION_STOP_BOND_SERVICE"
    const val ACTION_BOND_DEVICE = "com.taldalio.scan.ACTION_BOND_DEVICE"
    const val ACTION_START_SCAN = "com.taldalio.scan.ACTION_START_SCAN"
    const val ACTION_STOP_SCAN = "com.taldalio.scan.ACTION_STOP_SCAN"
}
