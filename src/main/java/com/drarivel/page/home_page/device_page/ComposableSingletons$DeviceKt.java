/*
 * Holds one shared wrapper, built once at class initialization around the device page drawing
 * singleton, exposed through getLambda_1$app_release.
 */
package com.drarivel.page.home_page.device_page;

import F0.a_2;

public final class ComposableSingletons$DeviceKt {
    public static final ComposableSingletons$DeviceKt INSTANCE = new ComposableSingletons$DeviceKt();
    private static h6.e_2 lambda_1 = new a_2(993192098, ComposableSingletons$DeviceKt$1.INSTANCE, false);

    public final h6.e_2 getLambda_1$app_release() {
        return lambda_1;
    }
}
