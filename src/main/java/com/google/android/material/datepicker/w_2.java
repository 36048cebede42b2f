/*
 * Subclass of K2.u_2 whose d returns 100 divided by densityDpi, for example 0.25 at 400 dpi.
 */
package com.google.android.material.datepicker;

import android.content.Context;
import android.util.DisplayMetrics;

public final class w_2 extends K2.u_2 {
    @Override // K2.u_2
    public final float d(DisplayMetrics displayMetrics) {
        return 100.0f / ((float) displayMetrics.densityDpi);
    }

    public w_2(Context context) {
        super(context);
    }
}
