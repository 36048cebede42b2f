/*
 * No-argument function that returns the result of HomePageKt$HomePage$5$1$1.doNothing().
 */
package com.drarivel.page.home_page;

public final class HomePageSupplier implements i6.a_2 {
    @Override
    public final Object invoke() {
        return HomePageKt$HomePage$5$1$1.doNothing();
    }
}
