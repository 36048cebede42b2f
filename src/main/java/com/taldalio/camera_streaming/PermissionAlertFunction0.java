/*
 * Zero-argument function object that hands its captured state and action to a PermissionStateAlert
 * helper chosen by classId and returns that helper's result.
 */
package com.taldalio.camera_streaming;

import h6.a_2;

import x0.X_2;

public final class PermissionAlertFunction0 implements a_2 {
    public final int classId;
    public final X_2 state;
    public final a_2 action;

    public PermissionAlertFunction0(X_2 state, a_2 action, int classId) {
        this.classId = classId;
        this.state = state;
        this.action = action;
    }

    @Override // h6.a_2
    public final Object invoke() {
        // Values 0 to 4 map to five distinct helpers, and every other value falls through to
        // clearRationaleAndRun, so an out-of-range id never throws here.
        switch (this.classId) {
            case 0:
                return PermissionStateAlertKt$PermissionStateAlert$5.confirmAndHideRationale(this.state, this.action);
            case 1:
                return PermissionStateAlertKt$PermissionStateAlert$6.dismissAndHideRationale(this.state, this.action);
            case 2:
                return PermissionStateAlertKt$SettingsAlert$5.confirmAndHideHint(this.state, this.action);
            case 3:
                return PermissionStateAlertKt$SettingsAlert$6.dismissAndHideHint(this.state, this.action);
            case 4:
                return PermissionStateAlertKt.hideRationaleAndRun(this.state, this.action);
            default:
                return PermissionStateAlertKt.clearRationaleAndRun(this.state, this.action);
        }
    }
}
