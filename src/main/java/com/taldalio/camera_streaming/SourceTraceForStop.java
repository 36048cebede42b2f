/*
 * Four constants, Stop, SwitchCamera, Manual and Pause, whose values are wrapped once for
 * getEntries.
 */
package com.taldalio.camera_streaming;

import X3.V6_2;

import Z5.a_2;

enum SourceTraceForStop {
    Stop,
    SwitchCamera,
    Manual,
    Pause;

    private static final a_2 $ENTRIES = V6_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
