/*
 * Pairs each constant with a byte code from 0 to 5, returned by getCode.
 */
package com.taldalio.pxidevice;

import X3.V6_2;

import Z5.a_2;

public enum RegisterOsCode {
    /**
     * Codes follow declaration order, so ordinal() equals getCode() for now, but reordering the
     * constants changes only ordinal(); use getCode() for the stored value.
     */
    OsDisable((byte) 0),
    OsAndroid((byte) 1),
    OsIOS((byte) 2),
    OsWindows((byte) 3),
    OsMacOS((byte) 4),
    OsChromeOS((byte) 5);

    private static final a_2 $ENTRIES = V6_2.a(values());
    private final byte code;

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    private RegisterOsCode(byte b) {
        this.code = b;
    }

    public final byte getCode() {
        return this.code;
    }
}
