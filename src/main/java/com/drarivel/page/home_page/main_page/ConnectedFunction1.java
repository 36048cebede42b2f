/*
 * Reuses two untyped slots for two handlers with different argument types. Kind 0 reads first and
 * second as a scope and a preference helper for onGetTextClick, and any other kind reads them as
 * UI state and a callback for connectApAction; activity and state go to both.
 */
package com.drarivel.page.home_page.main_page;

import D7.y_2;

import android.app.Activity;

import com.drarivel.fusion.UiState;
import com.taldalio.core.utility.PreferenceUtility;

import x0.X_2;

public final class ConnectedFunction1 implements i6.a_2 {
    // Selects which action invoke() runs
    public final int kind;
    public final X_2 state;
    public final Activity activity;
    public final Object first;
    public final Object second;

    public ConnectedFunction1(Object first, Activity activity, Object second, X_2 state, int kind) {
        this.kind = kind;
        this.first = first;
        this.activity = activity;
        this.second = second;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Callers must pair kind with objects of matching types, or the casts below fail when
        // invoke() runs.
        switch (this.kind) {
            case 0:
                return ConnectedKt$Connected$14.onGetTextClick((y_2) this.first, this.activity, (PreferenceUtility) this.second, this.state);
            default:
                return ConnectedKt$Connected$15.connectApAction((UiState) this.first, this.activity, (i6.k) this.second, this.state);
        }
    }
}
