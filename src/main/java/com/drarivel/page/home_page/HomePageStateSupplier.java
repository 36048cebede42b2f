/*
 * No-argument function over one X_2: selector 0 returns
 * HomePageKt$HomePage$5$1$2.navigateToMain(state), and any other value returns
 * HomePageKt.getPageName(state).
 */
package com.drarivel.page.home_page;

import x0.X_2;

public final class HomePageStateSupplier implements i6.a_2 {
    public final X_2 state;
    public final int selector;

    public HomePageStateSupplier(final X_2 state,
                          final int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        if(selector == 0) {
            return HomePageKt$HomePage$5$1$2.navigateToMain(state);
        }
        else {
            return HomePageKt.getPageName(state);
        }
    }
}
