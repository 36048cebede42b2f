/*
 * Lists network control states, each carrying an int code. Idle through FailDirect use 1 to 7 in
 * declaration order, and Error uses -1.
 */
package com.taldalio.network;

import X3.V6_2;

public enum NetControlState {
    Idle(1),
    WaitAp(2),
    WaitDirect(3),
    Ap(4),
    Direct(5),
    FailAp(6),
    FailDirect(7),
    Error(-1);

    public static Z5.a_2 getEntries() {
        return $ENTRIES;
    }

    /**
     * Declared after the constants, so values() is already filled when this static initializer
     * runs; getEntries returns this same object each time.
     */
    private static final Z5.a_2 $ENTRIES = V6_2.a(values());
    private final int code;

    NetControlState(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
