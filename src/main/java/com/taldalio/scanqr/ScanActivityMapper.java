/*
 * Passes one argument, with a stored Activity, to one of two scan-screen helpers. Code 0 sends an
 * F_2 value to lockOrientationOnDispose, and any other code sends a String to handleQrScanned.
 */
package com.taldalio.scanqr;

import android.app.Activity;

import i6.k;

import x0.F_2;

public final class ScanActivityMapper implements k {
    public final int kind;

    public final Activity activity;

    public ScanActivityMapper(Activity hostActivity, int i) {
        kind = i;
        activity = hostActivity;
    }

    @Override
    public final Object invoke(Object obj) {

        Activity param = activity;
        switch (kind) {

            case 0: {
                return ScanActivity$onCreate$1.lockOrientationOnDispose(param, (F_2) obj);
            }
            default: {
                // The activity is cast to ScanActivity only here. Code 0 works with any Activity,
                // but other codes need a ScanActivity.
                return ScanActivity$onCreate$1.handleQrScanned((ScanActivity) param, (String) obj);
            }
        }
    }
}
