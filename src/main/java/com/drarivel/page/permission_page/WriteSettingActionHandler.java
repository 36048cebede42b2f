/*
 * Runs the write-setting page's main action as a no-argument callback, passing the stored state,
 * utility and registry plus either an Activity or an X_2 kept in the activity field.
 */
package com.drarivel.page.permission_page;

import C2.J_2;

import android.app.Activity;

import com.drarivel.fusion.UiState;
import com.taldalio.core.utility.PreferenceUtility;

import x0.X_2;

public final class WriteSettingActionHandler implements i6.a_2 {
    // 0 holds an Activity, 1 holds a state in the same field.
    public final int mode;

    public final J_2 registry;

    public final UiState state;

    public final PreferenceUtility utility;

    public final Object activity;

    /**
     * Sets mode 0, so invoke calls handleWithActivity with the Activity as its first argument.
     */
    public WriteSettingActionHandler(Activity activity, UiState state, PreferenceUtility utility, J_2 registry) {
        this.mode = 0;
        this.activity=activity;
        this.state = state;
        this.utility = utility;
        this.registry = registry;
    }

    /**
     * Sets mode 1 and stores grant in the activity field; invoke casts it back to X_2 for
     * handleWithState, where it is passed last.
     */
    public WriteSettingActionHandler(UiState state, PreferenceUtility utility, J_2 registry, X_2 grant) {
        this.mode = 1;
        this.state = state;
        this.utility = utility;
        this.registry = registry;
        this.activity = grant;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return WriteSettingPageKt$WriteSettingPage$1$1$3.handleWithActivity((Activity) activity, state, utility, registry);
            default:
                return WriteSettingPageKt$WriteSettingPage$1$1$3.handleWithState(state, utility, registry, (X_2) activity);
        }
    }
}
