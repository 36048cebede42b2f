/*
 * Lists three activation states, each carrying a byte code that matches its declaration order: 0,
 * 1, 2.
 */
package com.taldalio.core.bluetooth.message;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivateState {
    InActive((byte) 0),
    Active((byte) 1),
    Busy((byte) 2);

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries<ActivateState> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final byte code;

    ActivateState(byte code) {
        this.code = code;
    }

    public final byte getCode() {
        return this.code;
    }

    public static EnumEntries<ActivateState> getEntries() {
        return $ENTRIES;
    }
}
