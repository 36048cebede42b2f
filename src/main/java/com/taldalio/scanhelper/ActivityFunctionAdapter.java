/*
 * Wraps an Activity and a kind code in a one-argument function. Kind 0 passes the argument, cast
 * to F_2, to lockOrientationEffect; any other value goes to handleScanResult.
 */
package com.taldalio.scanhelper;

import android.app.Activity;

import x0.F_2;

public final class ActivityFunctionAdapter implements h6.c_2 {
    public final int kind;
    public final Activity activity;

    public ActivityFunctionAdapter(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Activity activity = this.activity;
        switch (kind) {
            case 0:
                return ScanActivity$onCreate$1.lockOrientationEffect(activity, (F_2) obj);
            default:
                // Any kind other than 0 lands here, so the activity must be a ScanActivity and the
                // argument a String, or the casts throw ClassCastException.
                return ScanActivity$onCreate$1.handleScanResult((ScanActivity) activity, (String) obj);
        }
    }
}
