/*
 * Runs one of three device page launch actions on a captured scope and panelState, choosing it by
 * variant at each invoke.
 */
package com.drarivel.page.home_page.device_page;

import h6.a_2;

import q0.W_2;

import u6.v_2;

public final class DeviceStateSupplier implements a_2 {
    public final int variant;
    public final v_2 scope;
    public final W_2 panelState;

    public DeviceStateSupplier(v_2 scope, W_2 panelState, int variant) {
        this.variant = variant;
        this.scope = scope;
        this.panelState = panelState;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        v_2 scope = this.scope;
        W_2 panelState = this.panelState;
        // Variants 0 and 1 pick the first two actions; any other value, such as 2 or -1, runs the
        // third.
        switch (variant) {
            case 0:
                return DeviceKt$Device$6.launchFirstAction(scope, panelState);
            case 1:
                return DeviceKt$Device$6.launchSecondAction(scope, panelState);
            default:
                return DeviceKt$Device$6.launchThirdAction(scope, panelState);
        }
    }
}
