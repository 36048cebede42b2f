/*
 * Holds a name, a preference helper, a callback and a state, and on invoke() forwards all four to
 * selectResolution when kind is 0, or to selectResolutionInPopup for any other kind, returning
 * that handler's result.
 */
package com.drarivel.page.home_page.main_page;

import com.taldalio.core.utility.PreferenceUtility;

import x0.X_2;

public final class ConnectedNameFunction implements i6.a_2 {
    // Selects which action invoke() runs
    public final int kind;
    public final X_2 state;
    public final i6.k callback;
    public final String name;
    public final PreferenceUtility preferenceUtility;

    public ConnectedNameFunction(String name, PreferenceUtility preferenceUtility, i6.k callback, X_2 state, int kind) {
        this.kind = kind;
        this.name = name;
        this.preferenceUtility = preferenceUtility;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Both branches take the same four arguments in the same order; only the handler that
        // receives them differs.
        switch (this.kind) {
            case 0:
                return ConnectedKt$Connected$14.selectResolution(this.name, this.preferenceUtility, this.callback, this.state);
            default:
                return ConnectedKt$Connected$14.selectResolutionInPopup(this.name, this.preferenceUtility, this.callback, this.state);
        }
    }
}
