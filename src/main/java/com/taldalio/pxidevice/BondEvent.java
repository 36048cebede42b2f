/*
 * Four bonding transition outcomes; the entries object is built once from values() and returned by
 * getEntries.
 */
package com.taldalio.pxidevice;

import X3.V6_2;

import Z5.a_2;

public enum BondEvent {
    Bonding,
    CancelOrFail,
    Bonded,
    Release;

    private static final a_2 $ENTRIES = V6_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    private BondEvent() {
    }
}
