/*
 * Captures a string, an Activity, a one-argument callback and an X_2. On invoke() it passes all
 * four, in that order, to one of four handlers in ConnectedKt$Connected$14 chosen by kind. Kinds
 * 0, 1 and 2 each have their own handler, and any other value, negatives included, reaches
 * selectCameraProjection.
 */
package com.drarivel.page.home_page.main_page;

import android.app.Activity;

import x0.X_2;

/**
 * No-argument projection action; {@code kind} selects the handler used.
 */
public final class ConnectedLaunchInvoker implements i6.a_2 {

    public final int kind;
    /**
     * Passed unchanged as the first argument of every handler. This class never reads or checks
     * it, so a null reaches the handler as it is.
     */
    public final String text;
    public final Activity activity;
    public final i6.k callback;
    public final X_2 scope;

    public ConnectedLaunchInvoker(String text, Activity activity, i6.k callback, X_2 scope, int kind) {
        this.kind = kind;
        this.text = text;
        this.activity = activity;
        this.callback = callback;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                i6.k callback = this.callback;
                X_2 scope = this.scope;
                return ConnectedKt$Connected$14.selectProjectionTarget(this.text, this.activity, callback, scope);
            }
            case 1: {
                i6.k callback = this.callback;
                X_2 scope = this.scope;
                return ConnectedKt$Connected$14.selectProjectionOption(this.text, this.activity, callback, scope);
            }
            case 2: {
                i6.k callback = this.callback;
                X_2 scope = this.scope;
                return ConnectedKt$Connected$14.selectProjectionMode(this.text, this.activity, callback, scope);
            }
            default: {
                i6.k callback = this.callback;
                X_2 scope = this.scope;
                return ConnectedKt$Connected$14.selectCameraProjection(this.text, this.activity, callback, scope);
            }
        }
    }
}
