/*
 * Defers one of three calls until invoke: mode 0 passes an X_2 value to getDeviceCount, mode 1
 * creates the app component for a PxigoApplication, and any other mode runs a stored Function0
 * through invokeAction. The single value field holds whichever type the mode needs.
 */
package com.drarivel.fusion;

import kotlin.jvm.functions.Function0;

import x0.X_2;

public final class ValueThunk implements Function0 {
    public final int mode;
    public final Object value;

    public ValueThunk(int mode, Object value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                return PxigoMainActivity$onCreate$2$1$1.getDeviceCount(
                        (X_2) value);
            case 1:
                return PxigoApplication.createAppComponent(
                        (PxigoApplication) value);
            default:
                return PxigoMainActivity.invokeAction(
                        (Function0) value);
        }
    }
}
