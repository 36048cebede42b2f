/*
 * Lists Wi-Fi Direct states in declaration order; getEntries returns an object built once from
 * values().
 */
package com.taldalio.network;

import X3.V6_2;

public enum WiFiDirectState {
    Init,
    GroupWait,
    WaitConnect,
    GroupReady;

    public static Z5.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final Z5.a_2 $ENTRIES = V6_2.a(values());
}
