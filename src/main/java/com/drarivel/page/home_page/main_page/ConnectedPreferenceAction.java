/*
 * Wraps an owner, an activity, a utility object and a page value into a no-argument callback. Kind
 * 0 treats the two Object fields as a CoroutineScope and a PreferenceUtility and calls
 * preferenceAction. Any other kind treats them as UiState and ApInfoHandler and calls
 * stateCallbackAction.
 */
package com.drarivel.page.home_page.main_page;

import android.app.Activity;

import com.drarivel.fusion.UiState;
import com.taldalio.core.utility.PreferenceUtility;

import h6.ApInfoHandler;
import h6.NullaryLambda;

import x0.PageValue;

import u6.CoroutineScope;

public final class ConnectedPreferenceAction implements NullaryLambda {
    public final int kind;
    public final Object owner;
    public final Activity activity;
    public final Object utility;
    public final PageValue source;

    /**
     * The caller must pair kind with matching types, because invoke casts owner and utility
     * without any check and a mismatch throws ClassCastException.
     */
    public ConnectedPreferenceAction(Object owner, Activity activity, Object utility, PageValue source, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
        this.utility = utility;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ConnectedKt$Connected$14.preferenceAction((CoroutineScope) owner, activity, (PreferenceUtility) utility, source);
            default:
                return ConnectedKt$Connected$15.stateCallbackAction((UiState) owner, activity, (ApInfoHandler) utility, source);
        }
    }
}
