/*
 * Zero-argument callback with no captured state. It maps a kind onto one static method in
 * HostCamera, its control-loop flow, PermissionStateAlertKt, RotationProcess or ShareCameraPageKt,
 * and returns that method's result. Because nothing but kind is stored, and kind is final,
 * instances carry no per-use state.
 */
package com.taldalio.camera_streaming;

import kotlin.jvm.functions.Function0;

/**
 * 無捕獲的零參數 lambda，依 kind 分派。
 */
public final class ProviderSupplier implements Function0 {
    public final int kind;

    public ProviderSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // The numbering groups targets by owner. Kinds 0 to 3 go to HostCamera code, 4 to 14 to
        // PermissionStateAlertKt, 15 to 17 to RotationProcess, and 18 upward to ShareCameraPageKt.
        switch (kind) {
            case 0:
                return HostCamera$initControlLoop$msgFlow$1.unitResult();
            case 1:
                return HostCamera.emptyRotationProcessCallback();
            case 2:
                return HostCamera.ignoreUnit();
            case 3:
                return HostCamera.emptyDetachCallback();
            case 4:
                return PermissionStateAlertKt.emptySettingsAlertConfirmAction();
            case 5:
                return PermissionStateAlertKt.emptyPermissionStateAlertAction();
            case 6:
                return PermissionStateAlertKt.emptyPermissionStateAlertConfirmAction();
            case 7:
                return PermissionStateAlertKt.emptyPermissionStateAlertDismissAction();
            case 8:
                return PermissionStateAlertKt.emptySettingsAlertRetryAction();
            case 9:
                return PermissionStateAlertKt.emptySettingsAlertDismissAction();
            case 10:
                return PermissionStateAlertKt.returnsFalseForPermissionCheck();
            case 11:
                return PermissionStateAlertKt.emptyPermissionCheckCancelAction();
            case 12:
                return PermissionStateAlertKt.emptyPermissionCheckAction();
            case 13:
                return PermissionStateAlertKt.emptyPermissionCheckDismissAction();
            case 14:
                return PermissionStateAlertKt.emptyPermissionCheckRequestAction();
            case 15:
                return RotationProcess.releaseUnit();
            case 16:
                return RotationProcess.initUnitA();
            case 17:
                return RotationProcess.initUnitB();
            case 18:
                return ShareCameraPageKt.noOpShareCameraExit();
            case 19:
                return ShareCameraPageKt.noOpShareCameraRetry();
            case 20:
                return ShareCameraPageKt.noOpShareCameraAction();
            case 21:
                return ShareCameraPageKt.noOpShareCameraStart();
            case 22:
                return ShareCameraPageKt.noOpShareCameraInit();
            // Any value not matched above, such as 23, 99 or -1, reaches noOpCameraPreviewAction.
            default:
                return ShareCameraPageKt.noOpCameraPreviewAction();
        }
    }
}
