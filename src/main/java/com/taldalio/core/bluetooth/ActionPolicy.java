/*
 * Enumerates two policies, Wait and Complete, with a cached entries list returned by getEntries.
 */
package com.taldalio.core.bluetooth;

import X3.V6_2;

import kotlin.enums.EnumEntries;

public enum ActionPolicy {
    Wait,
    Complete;

    private static final EnumEntries $ENTRIES = V6_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
