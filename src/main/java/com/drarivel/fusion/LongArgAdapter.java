/*
 * Binds a long value and a mode into a Function1 so a single state argument can be checked or
 * converted against that value by one of four static helpers. Modes 2 and 3 pass the same long to
 * two FrameCounter classes in different packages; invoke returns whatever the chosen helper
 * returns.
 */
package com.drarivel.fusion;

import com.taldalio.camera_streaming.FrameCounter;

import kotlin.jvm.functions.Function1;

public final class LongArgAdapter implements Function1 {
    public final long value;
    public final int mode;

    /**
     * Mode comes first in the parameters even though value is assigned first.
     */
    public LongArgAdapter(int mode, long value) {
        this.value = value;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object state) {
        switch (mode) {
            case 0:
                return CalibrationActivityKt.toOffset(value, (E1.b_2) state);
            case 1:
                return PxigoReleaseLog.findExpiredLog(value, (java.nio.file.Path) state);
            case 2:
                return FrameCounter.isStampExpired(value, (Long) state);
            default:
                return com.taldalio.display_mirror.FrameCounter.isStampExpired(value, (Long) state);
        }
    }
}
