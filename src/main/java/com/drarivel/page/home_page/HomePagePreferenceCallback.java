/*
 * Serves two one-argument callbacks whose captured target changes type with variant: a
 * PreferenceUtility for result handling, or an X_2 state set from a Boolean.
 */
package com.drarivel.page.home_page;

import com.taldalio.core.utility.PreferenceUtility;

import x0.X_2;

public final class HomePagePreferenceCallback implements h6.c_2 {
    public final int variant;
    /**
     * Typed as Object because its real type depends on variant; a mismatch fails with
     * ClassCastException only when invoke runs.
     */
    public final Object target;

    public HomePagePreferenceCallback(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return HomePageKt$HomePage$5$1$3$1$1$1.handleResult((PreferenceUtility) this.target, (D4.a_2) obj);
            default:
                // Unboxing throws NullPointerException if the argument is null.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                return HomePageKt.setStateValue((X_2) this.target, booleanValue);
        }
    }
}
