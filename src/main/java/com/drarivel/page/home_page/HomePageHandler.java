/*
 * One-argument function whose untyped payload is read as a PreferenceUtility when selector is 0
 * and as an X_2 otherwise. The first form casts the argument to C4.a_2 for handleUpdateResult. The
 * second unboxes it as boolean for setContentStateValue, so a null argument throws there.
 */
package com.drarivel.page.home_page;

import com.taldalio.core.utility.PreferenceUtility;

import i6.k;

import x0.X_2;

public final class HomePageHandler implements k {
    public final Object payload;
    public final int selector;

    public HomePageHandler(final int selector,
                    final Object payload) {
        this.selector = selector;
        this.payload = payload;
    }

    @Override
    public final Object invoke(final Object p1) {
        final Object result;
        if(selector == 0) {
            result = HomePageKt$HomePage$5$1$3$1$1$1.handleUpdateResult((PreferenceUtility) payload,
                    (C4.a_2) p1);
        }
        else {
            result = HomePageKt.setContentStateValue((X_2) payload,
                    (boolean) p1);
        }
        return result;
    }
}
