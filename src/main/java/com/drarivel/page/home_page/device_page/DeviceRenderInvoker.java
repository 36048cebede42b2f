/*
 * Carries a UiState, an Activity and six further captured values. On invoke() it passes all eight,
 * in constructor order, to one of four handlers in DeviceKt$Device$6. Kind 0 selects
 * onForgetDeviceTapped, 1 selects onForgetDeviceFromDisconnect, 2 selects onActivateDeviceTapped,
 * and any other value selects onEnableDeviceTapped. Every target shares the same parameter list,
 * so the class adds no logic beyond choosing the method and returning its result.
 */
package com.drarivel.page.home_page.device_page;

import D7.y_2;

import android.app.Activity;

import com.drarivel.fusion.UiState;

import x0.V_2;
import x0.X_2;

/**
 * No-argument device action that needs the activity; {@code kind} selects
 * the handler used.
 */
public final class DeviceRenderInvoker implements i6.a_2 {

    /**
     * Read on every invoke(). Values above 2 and negative values all resolve to
     * onEnableDeviceTapped, so a new handler needs its own case placed before default.
     */
    public final int kind;
    public final UiState uiState;
    /**
     * Kept as a strong reference for as long as this callback object is reachable.
     */
    public final Activity activity;
    public final X_2 scope;
    public final V_2 first;
    public final V_2 second;
    public final X_2 third;
    public final y_2 callback;
    /**
     * Typed with the q0 X_2, which is a different type from the x0 X_2 used by scope and third
     * even though they share a simple name.
     */
    public final q0.X_2 model;

    public DeviceRenderInvoker(
            UiState uiState, Activity activity, X_2 scope, V_2 first, V_2 second, X_2 third, y_2 callback, q0.X_2 model, int kind) {
        this.kind = kind;
        this.uiState = uiState;
        this.activity = activity;
        this.scope = scope;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = callback;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return DeviceKt$Device$6.onForgetDeviceTapped(
                        this.uiState,
                        this.activity,
                        this.scope,
                        this.first,
                        this.second,
                        this.third,
                        this.callback,
                        this.model
                );
            }
            case 1: {
                return DeviceKt$Device$6.onForgetDeviceFromDisconnect(
                        this.uiState,
                        this.activity,
                        this.scope,
                        this.first,
                        this.second,
                        this.third,
                        this.callback,
                        this.model
                );
            }
            case 2: {
                return DeviceKt$Device$6.onActivateDeviceTapped(
                        this.uiState,
                        this.activity,
                        this.scope,
                        this.first,
                        this.second,
                        this.third,
                        this.callback,
                        this.model
                );
            }
            default: {
                return DeviceKt$Device$6.onEnableDeviceTapped(
                        this.uiState,
                        this.activity,
                        this.scope,
                        this.first,
                        this.second,
                        this.third,
                        this.callback,
                        this.model
                );
            }
        }
    }
}
