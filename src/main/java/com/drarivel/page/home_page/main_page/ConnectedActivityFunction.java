/*
 * Captures a scope, callback, activity and state when built, and on invoke() passes all four to
 * one of two static handlers picked by kind: kind 0 goes to onSendTextClick, and any other value
 * goes to shareFileAction.
 */
package com.drarivel.page.home_page.main_page;

import D7.y_2;

import android.app.Activity;

import x0.X_2;

public final class ConnectedActivityFunction implements i6.a_2 {
    // Selects which action invoke() runs
    public final int kind;
    public final Activity activity;
    public final i6.k callback;
    public final y_2 scope;
    public final X_2 state;

    public ConnectedActivityFunction(y_2 scope, i6.k callback, Activity activity, X_2 state, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.callback = callback;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0, including negative values, takes the default branch.
        switch (this.kind) {
            case 0:
                return ConnectedKt$Connected$14.onSendTextClick(this.scope, this.callback, this.activity, this.state);
            default:
                return ConnectedKt$Connected$15.shareFileAction(this.scope, this.callback, this.activity, this.state);
        }
    }
}
