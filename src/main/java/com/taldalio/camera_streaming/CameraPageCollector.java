/*
 * Wraps one of five ShareCameraPageKt entry points as a Function2 taking a Composer and an int
 * flag. The constructor captures an o_2, four Function0 providers, a Function1 callback, eight
 * P0_2 values and three ints. On invoke, all of them are passed in the same order, followed by the
 * two call arguments, to the target chosen by kind. Each target's result is returned unchanged.
 */
package com.taldalio.camera_streaming;

import K0.o_2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import x0.P0_2;

/**
 * ShareCameraPageKt 內 composable 的重組 lambda，依 kind 分派。
 */
public final class CameraPageCollector implements Function2 {
    /**
     * Selects the target: 0 to 3 pick the four switch cases. Any other value, including 4 or a
     * negative number, falls through to restartShareCameraPage after the switch.
     */
    public final int kind;
    public final o_2 scope;
    public final Function0 provider1;
    public final Function0 provider2;
    public final Function0 provider3;
    public final Function1 callback;
    public final Function0 provider4;
    public final P0_2 state1;
    public final P0_2 state2;
    public final P0_2 state3;
    public final P0_2 state4;
    public final P0_2 state5;
    public final P0_2 state6;
    public final P0_2 state7;
    public final P0_2 state8;
    /**
     * The three ints are passed through after state8 and before the Composer; this class never
     * reads or changes them itself.
     */
    public final int count1;
    public final int count2;
    public final int count3;

    /**
     * kind is the last parameter but is assigned first. Every argument is stored as is, with no
     * null checks.
     */
    public CameraPageCollector(o_2 scope, Function0 provider1, Function0 provider2, Function0 provider3, Function1 callback, Function0 provider4, P0_2 state1, P0_2 state2, P0_2 state3, P0_2 state4, P0_2 state5, P0_2 state6, P0_2 state7, P0_2 state8, int count1, int count2, int count3, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.provider1 = provider1;
        this.provider2 = provider2;
        this.provider3 = provider3;
        this.callback = callback;
        this.provider4 = provider4;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.count1 = count1;
        this.count2 = count2;
        this.count3 = count3;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                // p1 is cast to Composer and p2 is unboxed from Integer before the target runs. A
                // null p2 throws NullPointerException, and a non-Integer p2 throws
                // ClassCastException.
                return ShareCameraPageKt.refreshShareCameraPage(scope, provider1, provider2, provider3, callback, provider4, state1, state2, state3, state4, state5, state6, state7, state8, count1, count2, count3, (Composer) p1, ((Integer) p2).intValue());
            case 1:
                return ShareCameraPageKt.rebuildShareCameraPage(scope, provider1, provider2, provider3, callback, provider4, state1, state2, state3, state4, state5, state6, state7, state8, count1, count2, count3, (Composer) p1, ((Integer) p2).intValue());
            case 2:
                return ShareCameraPageKt.recomposeShareCameraPage(scope, provider1, provider2, provider3, callback, provider4, state1, state2, state3, state4, state5, state6, state7, state8, count1, count2, count3, (Composer) p1, ((Integer) p2).intValue());
            case 3:
                return ShareCameraPageKt.rerunShareCameraPage(scope, provider1, provider2, provider3, callback, provider4, state1, state2, state3, state4, state5, state6, state7, state8, count1, count2, count3, (Composer) p1, ((Integer) p2).intValue());
        }
        return ShareCameraPageKt.restartShareCameraPage(scope, provider1, provider2, provider3, callback, provider4, state1, state2, state3, state4, state5, state6, state7, state8, count1, count2, count3, (Composer) p1, ((Integer) p2).intValue());
    }
}
