/*
 * Packs two unrelated handlers into one class by giving the same ten fields different meanings.
 * The first constructor sets kind to 0 and stores a preference helper, a scope, a listener, an
 * action, an activity and four states for onPreferenceAction. The second sets kind to 1 and stores
 * a context, a launcher bridge, a block, UI state, two i6.a_2 callbacks and three states for
 * PairKt.handleAddPcClick. invoke() casts the shared Object fields back to the types that the
 * chosen constructor stored in them.
 */
package com.drarivel.page.home_page.main_page;

import C2.J_2;

import D7.y_2;

import R5.c_2;

import android.app.Activity;
import android.content.Context;

import com.drarivel.fusion.UiState;
import com.taldalio.core.utility.PreferenceUtility;

import app.lambda.f_2;

import x0.X_2;

public final class ConnectedSceneFunction implements i6.a_2 {
    // Selects which action invoke() runs; the fields below are shared by both constructors
    public final int kind;
    public final Object owner;
    public final X_2 firstState;
    public final Object extra;
    public final Object controller;
    public final X_2 secondState;
    public final Object payload;
    public final X_2 thirdState;
    public final c_2 callback;
    public final Object target;

    /**
     * The fourth state is stored in extra, not in a state field, and is cast back to X_2 when the
     * kind 0 branch runs.
     */
    public ConnectedSceneFunction(PreferenceUtility preferenceUtility, X_2 firstState, X_2 secondState, y_2 scope, i6.k listener, X_2 thirdState, i6.o_2 action, Activity activity, X_2 fourthState) {
        this.kind = 0;
        this.owner = preferenceUtility;
        this.firstState = firstState;
        this.secondState = secondState;
        this.controller = scope;
        this.payload = listener;
        this.thirdState = thirdState;
        this.callback = action;
        this.target = activity;
        this.extra = fourthState;
    }

    /**
     * Kind is set only by whichever constructor is used, so the meaning of the shared fields
     * always matches the branch that invoke() takes; here callback and target hold the two i6.a_2
     * arguments.
     */
    public ConnectedSceneFunction(Context context, X_2 state, f_2 launcherBridge, J_2 block, X_2 showWebDialog, UiState channel, X_2 loadingState, i6.a_2 onDeviceClick, i6.a_2 onGoRule) {
        this.kind = 1;
        this.owner = context;
        this.firstState = state;
        this.extra = launcherBridge;
        this.controller = block;
        this.secondState = showWebDialog;
        this.payload = channel;
        this.thirdState = loadingState;
        this.callback = onDeviceClick;
        this.target = onGoRule;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ConnectedKt$Connected$14.onPreferenceAction((PreferenceUtility) this.owner, this.firstState, this.secondState, (y_2) this.controller, (i6.k) this.payload, this.thirdState, (i6.o_2) this.callback, (Activity) this.target, (X_2) this.extra);
            default:
                return PairKt.handleAddPcClick((Context) this.owner, this.firstState, (f_2) this.extra, (J_2) this.controller, this.secondState, (UiState) this.payload, this.thirdState, (i6.a_2) this.callback, (i6.a_2) this.target);
        }
    }
}
