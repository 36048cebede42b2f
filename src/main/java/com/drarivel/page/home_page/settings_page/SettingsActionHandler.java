/*
 * Adapts three settings actions to one no-argument callback type; invoke picks the action by mode
 * and casts the stored object to the type that action takes.
 */
package com.drarivel.page.home_page.settings_page;

import android.app.Activity;

import i6.p_2;

public final class SettingsActionHandler implements i6.a_2 {
    // Selects which settings action is run and how the stored object is cast.
    public final int mode;
    public final Object context;

    public SettingsActionHandler(int i, Object obj) {
        this.mode = i;
        this.context = obj;
    }

    @Override
    public final Object invoke() {
        // Modes 0 and 1 need an Activity in context; every other value, negative ones included,
        // takes the default and needs a p_2, or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                return SettingsKt$Settings$3$1$1.onPrimaryActivityAction((Activity) context);
            case 1:
                return SettingsKt$Settings$3$1$1.onSecondaryActivityAction((Activity) context);
            default:
                return SettingsKt$Settings$3$1$1.onHolderAction((p_2) context);
        }
    }
}
