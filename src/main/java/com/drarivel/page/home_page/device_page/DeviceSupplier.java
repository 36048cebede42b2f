/*
 * Binds seven captured device page values to one of two state actions in DeviceKt$Device$6,
 * selected by variant, as a no-argument callback. Unlike DeviceContentSupplier it carries no
 * Activity and puts firstState before uiState, in both the constructor and the calls.
 */
package com.drarivel.page.home_page.device_page;

import com.drarivel.fusion.UiState;

import h6.a_2;

import q0.W_2;

import u6.v_2;

import x0.V_2;
import x0.X_2;

public final class DeviceSupplier implements a_2 {
    public final int variant;
    public final X_2 firstState;
    public final UiState uiState;
    public final V_2 firstValue;
    public final V_2 secondValue;
    public final X_2 secondState;
    public final v_2 scope;
    public final W_2 panelState;

    /**
     * The seven values are forwarded unchanged, in this order, to whichever action variant
     * selects.
     */
    public DeviceSupplier(X_2 firstState, UiState uiState, V_2 firstValue, V_2 secondValue, X_2 secondState, v_2 scope, W_2 panelState, int variant) {
        this.variant = variant;
        this.firstState = firstState;
        this.uiState = uiState;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.secondState = secondState;
        this.scope = scope;
        this.panelState = panelState;
    }

    @Override
    public final Object invoke() {
        // Variant 0 runs onFirstStateAction; any other value runs onSecondStateAction with
        // identical arguments.
        switch (this.variant) {
            case 0:
                return DeviceKt$Device$6.onFirstStateAction(this.firstState, this.uiState, this.firstValue, this.secondValue, this.secondState, this.scope, this.panelState);
            default:
                return DeviceKt$Device$6.onSecondStateAction(this.firstState, this.uiState, this.firstValue, this.secondValue, this.secondState, this.scope, this.panelState);
        }
    }
}
