/*
 * Three constants, with a Kotlin EnumEntries list built from values() at class initialization and
 * shared by every getEntries call.
 */
package com.taldalio.pxidevice;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CompleteReason {
    MainChannelResponse,
    CodeWithoutResponse,
    MessageChannelResponse;

    private static final EnumEntries<CompleteReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CompleteReason> getEntries() {
        return $ENTRIES;
    }

    private CompleteReason() {
    }
}
