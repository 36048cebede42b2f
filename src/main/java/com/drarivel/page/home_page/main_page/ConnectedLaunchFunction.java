/*
 * Captures seventeen values at construction and on invoke() passes them in one call to
 * mirrorAction, returning its result unchanged. They are a scope, a preference helper, UI state, a
 * callback, an activity, an i6.o_2 action, a handle, nine X_2 states and a sheet state. None of
 * them is checked or altered here, so the class only holds the arguments until invoke() is called.
 */
package com.drarivel.page.home_page.main_page;

import D7.y_2;

import android.app.Activity;

import com.drarivel.fusion.UiState;
import com.taldalio.core.utility.PreferenceUtility;

import x0.V_2;
import x0.X_2;

public final class ConnectedLaunchFunction implements i6.a_2 {
    public final PreferenceUtility preferenceUtility;
    public final Activity activity;
    public final i6.o_2 action;
    public final X_2 sixthState;
    public final q0.X_2 sheetState;
    public final X_2 seventhState;
    public final y_2 scope;
    public final i6.k callback;
    public final X_2 firstState;
    public final X_2 secondState;
    public final X_2 thirdState;
    public final V_2 handle;
    public final X_2 fourthState;
    public final X_2 fifthState;
    public final UiState uiState;
    public final X_2 eighthState;
    public final X_2 ninthState;

    /**
     * Parameter order follows mirrorAction's argument order, which is why the sheetState parameter
     * sits between eighthState and ninthState, apart from the other X_2 states.
     */
    public ConnectedLaunchFunction(y_2 scope, PreferenceUtility preferenceUtility, UiState uiState, i6.k callback, Activity activity, X_2 firstState, i6.o_2 action, X_2 secondState, X_2 thirdState, V_2 handle, X_2 fourthState, X_2 fifthState, X_2 sixthState, X_2 seventhState, X_2 eighthState, q0.X_2 sheetState, X_2 ninthState) {
        this.scope = scope;
        this.preferenceUtility = preferenceUtility;
        this.uiState = uiState;
        this.callback = callback;
        this.activity = activity;
        this.firstState = firstState;
        this.action = action;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.handle = handle;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.sheetState = sheetState;
        this.ninthState = ninthState;
    }

    @Override
    public final Object invoke() {
        // No result is cached between calls: every invoke() forwards the same stored references
        // again and returns whatever mirrorAction returns.
        return ConnectedKt$Connected$15.mirrorAction(this.scope, this.preferenceUtility, this.uiState, this.callback, this.activity, this.firstState, this.action, this.secondState, this.thirdState, this.handle, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.sheetState, this.ninthState);
    }
}
