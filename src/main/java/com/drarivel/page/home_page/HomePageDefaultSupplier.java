/*
 * Supplies the home page's defaultAction result on each invoke, holding no state.
 */
package com.drarivel.page.home_page;

public final class HomePageDefaultSupplier implements h6.a_2 {
    @Override
    public final Object invoke() {
        return HomePageKt$HomePage$5$1$1.defaultAction();
    }
}
