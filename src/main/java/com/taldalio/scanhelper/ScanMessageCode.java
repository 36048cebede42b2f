/*
 * Scan message codes 1 to 4, for result, interrupt, status and error, each a distinct compile-time
 * int.
 */
package com.taldalio.scanhelper;

public final class ScanMessageCode {
    public static final int $stable = 0;
    public static final int SCAN_ERROR = 4;
    public static final int SCAN_INTERRUPT = 2;
    public static final int SCAN_RESULT = 1;
    public static final int SCAN_STATUS = 3;

    public static final ScanMessageCode INSTANCE = new ScanMessageCode();

    private ScanMessageCode() {
    }
}
