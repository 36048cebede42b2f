/*
 * Holds one constant, Cancel; getEntries returns a Kotlin EnumEntries built from values() when the
 * enum initializes, so it always has size one.
 */
package com.taldalio.pxidevice;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LeCmdReason {
    Cancel;

    private static final EnumEntries<LeCmdReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LeCmdReason> getEntries() {
        return $ENTRIES;
    }

    private LeCmdReason() {
    }
}
