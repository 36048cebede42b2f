/*
 * Forwards a Boolean argument, together with the stored store object, to one of two toggle
 * callbacks chosen by mode.
 */
package com.drarivel.page.home_page.settings_page;

import i6.k;

import x0.X_2;

public final class SettingsToggleHandler implements k {
    // Selects which toggle callback the value is forwarded to.
    public final int mode;
    public final X_2 store;

    public SettingsToggleHandler(X_2 settingsStateStore, int i) {
        this.mode = i;
        this.store = settingsStateStore;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only 0 picks the primary toggle and any other mode goes to the secondary; a null or
        // non-Boolean argument throws on the cast or unboxing.
        switch (mode) {
            case 0:
                return SettingsKt.onPrimaryToggleChanged(store, ((Boolean) obj).booleanValue());
            default:
                return SettingsKt.onSecondaryToggleChanged(store, ((Boolean) obj).booleanValue());
        }
    }
}
