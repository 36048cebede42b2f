/*
 * Implements two listener interfaces around one captured target: h passes a result to onSuccess
 * with the target cast to HomePagePreferenceCallback, s passes an exception to onFailure with it
 * cast to PreferenceUtility, so a wrong target type fails only on that path.
 */
package com.drarivel.page.home_page;

import tasks.d_2;

import com.taldalio.core.utility.PreferenceUtility;

public final class HomePageTaskListener implements c4.e_2, d_2 {
    public final Object target;

    public HomePageTaskListener(Object target) {
        this.target = target;
    }

    @Override
    public void h(Object obj) {
        HomePageKt$HomePage$5$1$3$1$1$1.onSuccess((HomePagePreferenceCallback) this.target, obj);
    }

    @Override
    public void s(Exception exc) {
        HomePageKt$HomePage$5$1$3$1$1$1.onFailure((PreferenceUtility) this.target, exc);
    }
}
