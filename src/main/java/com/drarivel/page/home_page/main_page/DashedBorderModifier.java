/*
 * Holds a dash length, gap and colour and, when invoked, hands them with its one argument to one
 * of two static helpers, chosen by mode.
 */
package com.drarivel.page.home_page.main_page;

import h6.c_2;

import T0.e_2;

public final class DashedBorderModifier implements c_2 {
    public final int mode;
    public final float dashLength;
    public final float dashGap;
    public final long color;

    public DashedBorderModifier(float dashLength, float dashGap, int mode, long color) {
        this.mode = mode;
        this.dashLength = dashLength;
        this.dashGap = dashGap;
        this.color = color;
    }

    @Override
    public final Object invoke(Object obj) {
        long longVal;
        // Mode 0 takes the first helper, and any other value, including negatives, takes the
        // second. Each branch casts the argument to a different type, so an argument that does not
        // match the mode throws ClassCastException.
        switch (mode) {
            case 0: {
                longVal = this.color;
                return ConnectedKt$dashedBorder$1.buildDashedBorderDrawing(dashLength, dashGap, longVal, (O0.c_2) obj);
            }
            default: {
                longVal = this.color;
                return ConnectedKt$dashedBorder$1.drawDashedBorder(dashLength, dashGap, longVal, (e_2) obj);
            }
        }
    }
}
