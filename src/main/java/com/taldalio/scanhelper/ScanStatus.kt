/*
 * Parcelable marker for scan states, plus one shared string key constant.
 */
package com.taldalio.scanhelper

import android.os.Parcelable

interface ScanStatus: Parcelable {
    companion object {
        const val KEY = "com.taldalio.scanhelper.KEY_SCAN_STATUS"
    }
}
