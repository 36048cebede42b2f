package com.taldalio.core.bluetooth.message;

import X3.V6_2;

import Z5.a_2;

public enum ActivateState {
    InActive((byte) 0),
    Active((byte) 1),
    Busy((byte) 2);

    private static final a_2 $ENTRIES = V6_2.a(values());
    /**
     * Explicit codes keep each state's byte value fixed even if the constants are reordered.
     */
    private final byte code;

    ActivateState(byte code) {
        this.code = code;
    }

    public final byte getCode() {
        return this.code;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
