/*
 * Holds an owner and a scope together with an integer kind, so one class can serve as three
 * different callbacks. invoke() passes both captured values to the DeviceKt$Device$6 handler
 * chosen by kind and returns that handler's result unchanged.
 */
package com.drarivel.page.home_page.device_page;

import D7.y_2;

import q0.X_2;

/**
 * No-argument action that hides the device sheet; {@code kind} selects the
 * handler used.
 */
public final class DeviceActionInvoker implements i6.a_2 {

    public final int kind;
    public final y_2 owner;
    public final X_2 scope;

    public DeviceActionInvoker(y_2 owner, X_2 scope, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return DeviceKt$Device$6.launchHideSheet(this.owner, this.scope);
            }
            case 1: {
                return DeviceKt$Device$6.hideSheetOnClose(this.owner, this.scope);
            }
            // Any kind other than 0 or 1, negatives included, falls through to hideSheetOnExit.
            default: {
                return DeviceKt$Device$6.hideSheetOnExit(this.owner, this.scope);
            }
        }
    }
}
