/*
 * Captures sixteen values at construction and, on each no-argument invoke, passes all of them in a
 * fixed order to the static onCameraClick helper, returning its result. Every field is final, so
 * repeated invokes reuse the same references and this object holds no changing state of its own.
 */
package com.drarivel.page.home_page.main_page;

import android.app.Activity;

import com.drarivel.fusion.UiState;
import com.taldalio.core.utility.PreferenceUtility;

import d.f_2;

import h6.a_2;
import h6.c_2;

import q0.W_2;

import u6.v_2;

import x0.P0_2;
import x0.V_2;
import x0.X_2;

public final class MainPageContentLambda implements a_2 {
    public final v_2 scope;

    public final P0_2 pageRepository;

    public final PreferenceUtility preferences;

    public final UiState uiState;

    public final c_2 modifierFactory;

    public final Activity activity;

    public final V_2 slotA;

    public final X_2 slotB;

    public final X_2 slotC;

    public final X_2 slotD;

    public final X_2 slotE;

    public final X_2 slotF;

    public final W_2 flagState;

    public final f_2 actionHandler;

    public final X_2 slotG;

    public final X_2 slotH;

    /**
     * Parameters are stored unchanged. slotB through slotH share the type X_2, so their positions
     * here and in the call below must line up with the helper's parameters: a swap still compiles
     * but passes the wrong value.
     */
    public MainPageContentLambda(v_2 scope, P0_2 pageRepository, PreferenceUtility preferences, UiState uiState, c_2 modifierFactory, Activity activity, V_2 slotA,
                                 X_2 slotB, X_2 slotC, X_2 slotD, X_2 slotE, X_2 slotF, W_2 flagState, f_2 actionHandler, X_2 slotG, X_2 slotH) {
        this.scope = scope;
        this.pageRepository = pageRepository;
        this.preferences = preferences;
        this.uiState = uiState;
        this.modifierFactory = modifierFactory;
        this.activity = activity;
        this.slotA = slotA;
        this.slotB = slotB;
        this.slotC = slotC;
        this.slotD = slotD;
        this.slotE = slotE;
        this.slotF = slotF;
        this.flagState = flagState;
        this.actionHandler = actionHandler;
        this.slotG = slotG;
        this.slotH = slotH;
    }

    @Override
    public final Object invoke() {
        X_2 slotG = this.slotG;
        X_2 slotH = this.slotH;
        // Nothing is cached, so each invoke repeats the helper call with the captured references.
        return ConnectedKt$Connected$15.onCameraClick(scope, pageRepository, preferences, uiState, modifierFactory, activity, slotA, slotB, slotC, slotD, slotE, slotF, flagState, actionHandler, slotG, slotH);
    }
}
