/*
 * Binds eight captured device page values to one of four activity actions in DeviceKt$Device$6, so
 * one no-argument callback class serves four call sites, chosen by variant. Every action gets the
 * same arguments in the same order. All fields are final and set once, so each instance always
 * runs the same action on the same captured objects, including the Activity, which stays
 * referenced as long as the instance does.
 */
package com.drarivel.page.home_page.device_page;

import android.app.Activity;

import com.drarivel.fusion.UiState;

import h6.a_2;

import q0.W_2;

import u6.v_2;

import x0.V_2;
import x0.X_2;

public final class DeviceContentSupplier implements a_2 {
    public final int variant;
    public final UiState uiState;
    public final Activity activity;
    public final X_2 firstState;
    public final V_2 firstValue;
    public final V_2 secondValue;
    public final X_2 secondState;
    public final v_2 scope;
    public final W_2 panelState;

    /**
     * Variant comes last here though stored first; the other eight values reach each action in
     * exactly this order.
     */
    public DeviceContentSupplier(UiState uiState, Activity activity, X_2 firstState, V_2 firstValue, V_2 secondValue, X_2 secondState, v_2 scope, W_2 panelState, int variant) {
        this.variant = variant;
        this.uiState = uiState;
        this.activity = activity;
        this.firstState = firstState;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.secondState = secondState;
        this.scope = scope;
        this.panelState = panelState;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 2 pick the first three actions; 3 and any other value, negative included,
        // fall through to the fourth.
        switch (this.variant) {
            case 0:
                return DeviceKt$Device$6.onFirstActivityAction(this.uiState, this.activity, this.firstState, this.firstValue, this.secondValue, this.secondState, this.scope, this.panelState);
            case 1:
                return DeviceKt$Device$6.onSecondActivityAction(this.uiState, this.activity, this.firstState, this.firstValue, this.secondValue, this.secondState, this.scope, this.panelState);
            case 2:
                return DeviceKt$Device$6.onThirdActivityAction(this.uiState, this.activity, this.firstState, this.firstValue, this.secondValue, this.secondState, this.scope, this.panelState);
            default:
                return DeviceKt$Device$6.onFourthActivityAction(this.uiState, this.activity, this.firstState, this.firstValue, this.secondValue, this.secondState, this.scope, this.panelState);
        }
    }
}
