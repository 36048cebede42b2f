/*
 * Carries a stroke width, a dash length and a long color, and on invoke(scope) passes them with
 * the scope to a lambda of ConnectedKt$dashedBorder$1. Kind 0 casts the scope to O0.c_2 for
 * invoke$lambda$1, and any other kind casts it to T0.e_2 for invoke$lambda$0.
 */
package com.drarivel.page.home_page.main_page;

import O0.c_2;

public final class DashedBorderFunction implements i6.k {
    // Selects which action invoke() runs
    public final int kind;
    public final float strokeWidth;
    public final float dashLength;
    public final long color;

    /**
     * Kind is the third parameter, between dashLength and color, although it is the first field
     * that gets assigned.
     */
    public DashedBorderFunction(float strokeWidth, float dashLength, int kind, long color) {
        this.kind = kind;
        this.strokeWidth = strokeWidth;
        this.dashLength = dashLength;
        this.color = color;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0:
                return ConnectedKt$dashedBorder$1.invoke$lambda$1(this.strokeWidth, this.dashLength, this.color, (c_2) scope);
            default:
                return ConnectedKt$dashedBorder$1.invoke$lambda$0(this.strokeWidth, this.dashLength, this.color, (T0.e_2) scope);
        }
    }
}
