/*
 * Function2 taking a Composer and an int, with two PermissionStateAlertKt targets. It captures an
 * o_2, an X_2, three Function0 values and two ints. On invoke, it passes them with the call
 * arguments to permissionStateAlertContent for kind 0, or to settingsAlertContent for any other
 * kind.
 */
package com.taldalio.camera_streaming;

import K0.o_2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import x0.X_2;

/**
 * PermissionStateAlertKt 內 composable 的重組 lambda，依 kind 分派。
 */
public final class PermissionAlertLambda implements Function2 {
    public final int kind;
    public final o_2 scope;
    public final X_2 state;
    public final Function0 provider1;
    public final Function0 provider2;
    public final Function0 provider3;
    public final int count1;
    public final int count2;

    /**
     * kind comes last in the parameter list. The two ints are stored unchanged and are only ever
     * passed through.
     */
    public PermissionAlertLambda(o_2 scope, X_2 state, Function0 provider1,
            Function0 provider2, Function0 provider3, int count1, int count2, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.state = state;
        this.provider1 = provider1;
        this.provider2 = provider2;
        this.provider3 = provider3;
        this.count1 = count1;
        this.count2 = count2;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                // p2 is unboxed here, so a null second argument throws NullPointerException before
                // the content method runs.
                return PermissionStateAlertKt.permissionStateAlertContent(scope, state, provider1,
                        provider2, provider3, count1, count2, (Composer) p1,
                        ((Integer) p2).intValue());
            default:
                return PermissionStateAlertKt.settingsAlertContent(scope, state, provider1,
                        provider2, provider3, count1, count2, (Composer) p1,
                        ((Integer) p2).intValue());
        }
    }
}
