/*
 * Three encoder states; $ENTRIES wraps values() once so getEntries returns it.
 */
package com.taldalio.camera_streaming;

import X3.V6_2;

import Z5.a_2;

enum EncoderState {
    Uninit,
    Running,
    ErrorRecovering;

    private static final a_2 $ENTRIES = V6_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
