/*
 * Gives a main activity eight different no-argument entry points behind one Function0 type: invoke
 * switches on the stored mode and returns whatever the matching static helper returns. Modes 0 to
 * 2 call helpers on the onCreate companion class, while the rest call static helpers on the
 * activity itself.
 */
package com.drarivel.fusion;

import kotlin.jvm.functions.Function0;

public final class ActivityThunk implements Function0 {
    public final PxigoMainActivity activity;
    public final int mode;

    public ActivityThunk(PxigoMainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                return PxigoMainActivity$onCreate$2$1$1.startScanActivity(activity);
            case 1:
                return PxigoMainActivity$onCreate$2$1$1.clearDeviceScanError(activity);
            case 2:
                return PxigoMainActivity$onCreate$2$1$1.stopExtendMonitor(activity);
            case 3:
                return PxigoMainActivity.getLifecycleScope(activity);
            case 4:
                return PxigoMainActivity.backInvokedCallback(activity);
            case 5:
                return PxigoMainActivity.getBluetoothManager2(activity);
            case 6:
                return PxigoMainActivity.getWifiStatusReceiver(activity);
            // Every mode from 7 upward, and any negative mode, calls activityAction.
            default:
                return PxigoMainActivity.activityAction(activity);
        }
    }
}
