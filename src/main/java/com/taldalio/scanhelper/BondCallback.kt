/*
 * Listener through which DeviceBondHelper reports binding, readiness, user-wait and result events.
 */
package com.taldalio.scanhelper

import android.os.Bundle

interface BondCallback {
    fun onBondServiceReady(ready: Boolean)
    fun onBind(state: Boolean)
    fun onWaitUser(variant: Int)
    fun onBondResult(bundle: Bundle)
}
