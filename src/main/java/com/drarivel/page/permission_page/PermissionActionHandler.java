/*
 * Dispatches a no-argument callback to one of twelve page actions chosen by mode. Modes 0 to 4
 * call the updateState helpers nested under the Bt, camera, notification, storage and
 * write-setting pages, 5 to 10 call the top-level updateState of six pages, and every other mode
 * runs the privacy policy page's Activity action. The single context field is cast per mode, so
 * the caller must pass an X_2 for modes 0 to 10 and an Activity otherwise.
 */
package com.drarivel.page.permission_page;

import android.app.Activity;

import x0.X_2;

public final class PermissionActionHandler implements i6.a_2 {
    // Selects which page action is run and how the stored object is cast.
    public final int mode;
    public final Object context;

    public PermissionActionHandler(int i, Object obj) {
        this.mode = i;
        this.context = obj;
    }

    @Override
    public final Object invoke() {
        // For example mode 8 reaches PrivacyPolicyPageKt.updateState, while 11 or -1 reaches
        // onActivityAction and casts context to Activity.
        switch (mode) {
            case 0:
                return BtPermissionPageKt$BtPermissionPage$1$1.updateState((X_2) context);
            case 1:
                return CameraPermissionPageKt$CameraPermissionPage$1$1.updateState((X_2) context);
            case 2:
                return NotificationPermissionPageKt$NotificationPermissionPage$1$1.updateState((X_2) context);
            case 3:
                return StoragePermissionPageKt$StoragePermissionPage$1$1.updateState((X_2) context);
            case 4:
                return WriteSettingPageKt$WriteSettingPage$1$1.updateState((X_2) context);
            case 5:
                return BtPermissionPageKt.updateState((X_2) context);
            case 6:
                return CameraPermissionPageKt.updateState((X_2) context);
            case 7:
                return NotificationPermissionPageKt.updateState((X_2) context);
            case 8:
                return PrivacyPolicyPageKt.updateState((X_2) context);
            case 9:
                return StoragePermissionPageKt.updateState((X_2) context);
            case 10:
                return WriteSettingPageKt.updateState((X_2) context);
            default:
                return PrivacyPolicyPageKt.onActivityAction((Activity) context);
        }
    }
}
