/*
 * Enumerates three export outcomes; getEntries returns a Kotlin EnumEntries list built once from
 * values().
 */
package com.taldalio.fshelper;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ExportFileResult{
    Ok,
    DestinationDirectoryError,
    Fail;

    private static final EnumEntries<ExportFileResult> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ExportFileResult> getEntries() {
        return $ENTRIES;
    }
}
