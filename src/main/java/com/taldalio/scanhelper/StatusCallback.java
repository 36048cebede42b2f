/*
 * Receives ScanStatus reports through onReport, plus an onDispose notice that takes no arguments.
 */
package com.taldalio.scanhelper;

public interface StatusCallback {
    void onDispose();

    void onReport(ScanStatus scanStatus);
}
