/*
 * Four callbacks for a scan: a ScanResult found, an int error code, an interruption and a status
 * update.
 */
package com.taldalio.scanhelper;

import android.bluetooth.le.ScanResult;

public interface ScanResultCallback {
    void onInterrupt();

    void onScanError(int i);

    void onScanResult(ScanResult scanResult);

    void onStatus(ScanStatus scanStatus);
}
