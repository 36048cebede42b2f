/*
 * Bundles sixteen values captured at construction and passes them in a single call to cameraAction
 * on invoke(), returning that result. The values are a scope, a source, a preference helper, UI
 * state, a callback, an activity, a handle, seven X_2 states, a sheet state and a launcher.
 * Nothing is checked or changed here, so the class only puts off that call until invoke() runs.
 */
package com.drarivel.page.home_page.main_page;

import D7.y_2;

import android.app.Activity;

import com.drarivel.fusion.UiState;
import com.taldalio.core.utility.PreferenceUtility;

import app.lambda.f_2;

import x0.P0_2;
import x0.V_2;
import x0.X_2;

public final class ConnectedDialogFunction implements i6.a_2 {
    public final Activity activity;
    public final X_2 firstState;
    public final PreferenceUtility preferenceUtility;
    public final f_2 launcher;
    public final y_2 scope;
    public final X_2 sixthState;
    public final X_2 secondState;
    public final V_2 handle;
    public final X_2 thirdState;
    public final X_2 fourthState;
    public final X_2 fifthState;
    public final P0_2 source;
    public final UiState uiState;
    public final q0.X_2 sheetState;
    public final i6.k callback;
    public final X_2 seventhState;

    /**
     * Parameter order matches cameraAction's argument order, not the field declaration order: the
     * launcher comes after sheetState, and sixthState and seventhState come last.
     */
    public ConnectedDialogFunction(y_2 scope, P0_2 source, PreferenceUtility preferenceUtility, UiState uiState, i6.k callback, Activity activity, V_2 handle, X_2 firstState, X_2 secondState, X_2 thirdState, X_2 fourthState, X_2 fifthState, q0.X_2 sheetState, f_2 launcher, X_2 sixthState, X_2 seventhState) {
        this.scope = scope;
        this.source = source;
        this.preferenceUtility = preferenceUtility;
        this.uiState = uiState;
        this.callback = callback;
        this.activity = activity;
        this.handle = handle;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sheetState = sheetState;
        this.launcher = launcher;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
    }

    @Override
    public final Object invoke() {
        // Each invoke() passes the same references stored at construction, and nothing is reset
        // between calls.
        return ConnectedKt$Connected$15.cameraAction(this.scope, this.source, this.preferenceUtility, this.uiState, this.callback, this.activity, this.handle, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sheetState, this.launcher, this.sixthState, this.seventhState);
    }
}
