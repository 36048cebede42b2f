/*
 * Packs a coroutine scope, a handler, an activity and a page value into a no-argument callback.
 * Its invoke forwards all four to one of two static actions, picked by the kind fixed at
 * construction.
 */
package com.drarivel.page.home_page.main_page;

import android.app.Activity;

import h6.ApInfoHandler;
import h6.NullaryLambda;

import u6.CoroutineScope;

import x0.PageValue;

public final class ConnectedActivityAction implements NullaryLambda {
    public final int kind;
    public final CoroutineScope scope;
    public final ApInfoHandler callback;
    public final Activity activity;
    public final PageValue source;

    public ConnectedActivityAction(CoroutineScope scope, ApInfoHandler callback, Activity activity, PageValue source, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.callback = callback;
        this.activity = activity;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 selects activityAction0 on ConnectedKt$Connected$14. Every other value,
        // negatives included, falls through to activityAction1 on ConnectedKt$Connected$15.
        switch (kind) {
            case 0:
                return ConnectedKt$Connected$14.activityAction0(scope, callback, activity, source);
            default:
                return ConnectedKt$Connected$15.activityAction1(scope, callback, activity, source);
        }
    }
}
