/*
 * Enumerates three share modes; getEntries returns a Kotlin EnumEntries list built once from
 * values().
 */
package com.taldalio.fshelper;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SharePolicy {
    Single, Multiple, Zip;

    private static final EnumEntries<SharePolicy> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SharePolicy> getEntries() {
        return $ENTRIES;
    }
}
