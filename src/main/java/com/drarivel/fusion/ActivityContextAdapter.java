/*
 * Holds two objects and a mode so one Function1 can serve as either of two callbacks whose
 * captured values have different types. Mode 0 treats the pair as an Activity and a main activity
 * and expects an F_2 argument; every other mode treats both as Function1 values and expects a
 * Context.
 */
package com.drarivel.fusion;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

import x0.F_2;

public final class ActivityContextAdapter implements Function1 {
    /**
     * Typed as Object because its meaning depends on mode; the casts in invoke decide it and throw
     * ClassCastException on a mismatch.
     */
    public final Object first;
    public final int mode;
    public final Object second;

    public ActivityContextAdapter(Object activity, int mode, Object second) {
        this.first = activity;
        this.mode = mode;
        this.second = second;
    }

    @Override
    public Object invoke(Object arg) {
        switch (mode) {
            case 0:
                return PxigoMainActivity.activityEffect(
                        (Activity) first,
                        (PxigoMainActivity) second,
                        (F_2) arg);
            default:
                return PxigoMainActivity.applyToContext(
                        (Function1) first,
                        (Function1) second,
                        (android.content.Context) arg);
        }
    }
}
