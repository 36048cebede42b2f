/*
 * Routes a one-argument callback to the result or grant handler of one of five permission pages,
 * picked by mode. Even modes cast the argument to u_2 for onResult and odd modes cast it to q_2
 * for onGrant, pairing page by page: 0 and 1 Bt, 2 and 3 camera, 4 and 5 notification, 6 and 7
 * storage, 8 and 9 write setting.
 */
package com.drarivel.page.permission_page;

import f0.q_2;

import i6.k;

import p1.u_2;

public final class PermissionCallbackHandler implements k {
    // Selects which page callback the argument is forwarded to.
    public final int mode;

    public PermissionCallbackHandler(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Mode 9 is not listed; it and any value outside 0 to 8 take the default, the
        // write-setting onGrant, so the argument must then be a q_2.
        switch (mode) {
            case 0:
                return BtPermissionPageKt$BtPermissionPage$1$1.onResult((u_2) obj);
            case 1:
                return BtPermissionPageKt$BtPermissionPage$1$1.onGrant((q_2) obj);
            case 2:
                return CameraPermissionPageKt$CameraPermissionPage$1$1.onResult((u_2) obj);
            case 3:
                return CameraPermissionPageKt$CameraPermissionPage$1$1.onGrant((q_2) obj);
            case 4:
                return NotificationPermissionPageKt$NotificationPermissionPage$1$1.onResult((u_2) obj);
            case 5:
                return NotificationPermissionPageKt$NotificationPermissionPage$1$1.onGrant((q_2) obj);
            case 6:
                return StoragePermissionPageKt$StoragePermissionPage$1$1.onResult((u_2) obj);
            case 7:
                return StoragePermissionPageKt$StoragePermissionPage$1$1.onGrant((q_2) obj);
            case 8:
                return WriteSettingPageKt$WriteSettingPage$1$1.onResult((u_2) obj);
            default:
                return WriteSettingPageKt$WriteSettingPage$1$1.onGrant((q_2) obj);
        }
    }
}
