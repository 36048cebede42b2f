/*
 * Delivers a permission result map to one of four pages' onPermissionsResult, along with the
 * navController stored in the registry field.
 */
package com.drarivel.page.permission_page;

import C2.J_2;

import i6.k;

import java.util.Map;

public final class PermissionResultHandler implements k {
    // Selects which permission page receives the result map.
    public final int mode;
    public final J_2 registry;

    public PermissionResultHandler(J_2 navController, int i) {
        this.mode = i;
        this.registry = navController;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to a raw Map; 0 is Bt, 1 camera, 2 notification, and any other mode
        // goes to storage.
        switch (mode) {
            case 0:
                return BtPermissionPageKt.onPermissionsResult(registry, (Map) obj);
            case 1:
                return CameraPermissionPageKt.onPermissionsResult(registry, (Map) obj);
            case 2:
                return NotificationPermissionPageKt.onPermissionsResult(registry, (Map) obj);
            default:
                return StoragePermissionPageKt.onPermissionsResult(registry, (Map) obj);
        }
    }
}
