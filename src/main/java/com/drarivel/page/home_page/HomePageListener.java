/*
 * Implements both b4.e_2 and d_2 around one target object. d forwards its value with the target
 * cast to HomePageHandler, and k forwards an Exception with the target cast to PreferenceUtility.
 * Calling the method that does not match the target's type throws ClassCastException.
 */
package com.drarivel.page.home_page;

import app.tasks.d_2;

import com.taldalio.core.utility.PreferenceUtility;

public final class HomePageListener implements b4.e_2, d_2 {
    public final Object target;

    public HomePageListener(final Object target) {
        this.target = target;
    }

    @Override
    public void d(final Object p1) {
        HomePageKt$HomePage$5$1$3$1$1$1.invokeCallback((HomePageHandler) target,
                p1);
    }

    @Override
    public void k(final Exception p1) {
        HomePageKt$HomePage$5$1$3$1$1$1.handleUpdateFailure((PreferenceUtility) target,
                p1);
    }
}
