/*
 * Holds seven captured values and, when invoke() is called, passes all of them in constructor
 * order to one of two handlers in DeviceKt$Device$6. Kind 0 picks onUnpairDeviceTapped, and every
 * other value, negatives included, picks onDisconnectDeviceTapped. Both handlers take the same
 * parameter list, so the two kinds differ only in the method that is called.
 */
package com.drarivel.page.home_page.device_page;

import D7.y_2;

import com.drarivel.fusion.UiState;

import x0.V_2;
import x0.X_2;

/**
 * No-argument device action; {@code kind} selects whether it runs the unpair
 * or the disconnect handler.
 */
public final class DeviceDelegateInvoker implements i6.a_2 {

    public final int kind;
    public final X_2 scope;
    public final UiState uiState;
    public final V_2 first;
    public final V_2 second;
    public final X_2 third;
    public final y_2 callback;
    /**
     * Two types share the simple name X_2 here. This field uses the one from package q0, while
     * scope and third use the imported x0 type.
     */
    public final q0.X_2 model;

    public DeviceDelegateInvoker(
            X_2 scope, UiState uiState, V_2 first, V_2 second, X_2 third, y_2 callback, q0.X_2 model, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.uiState = uiState;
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
                return DeviceKt$Device$6.onUnpairDeviceTapped(
                        this.scope, this.uiState, this.first, this.second, this.third, this.callback, this.model
                );
            }
            default: {
                return DeviceKt$Device$6.onDisconnectDeviceTapped(
                        this.scope, this.uiState, this.first, this.second, this.third, this.callback, this.model
                );
            }
        }
    }
}
