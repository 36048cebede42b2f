/*
 * Starts a permission request on one of four pages as a no-argument callback, passing the stored
 * navController, context and launcher unchanged to that page's requestPermission.
 */
package com.drarivel.page.permission_page;

import C2.J_2;

import android.content.Context;

public final class PermissionLaunchHandler implements i6.a_2 {
    // Selects which permission page starts the request.
    public final int mode;
    public final J_2 navController;
    public final Context context;
    public final d.f_2 launcher;

    /**
     * Fixes mode at 1, so every object built through this constructor calls the camera page's
     * request.
     */
    public PermissionLaunchHandler(J_2 navController, Context context, d.f_2 launcher) {
        this.mode = 1;
        this.navController = navController;
        this.context = context;
        this.launcher = launcher;
    }

    /**
     * Lets the caller pick the mode and takes its arguments in a different order from the
     * constructor above.
     */
    public PermissionLaunchHandler(Context context, d.f_2 launcher, J_2 navController, int i) {
        this.mode = i;
        this.context = context;
        this.launcher = launcher;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        // Mode 0 is the Bt page, 1 camera, 2 notification; 3 and any other value take the storage
        // page.
        switch (mode) {
            case 0:
                return BtPermissionPageKt$BtPermissionPage$1$1$3.requestPermission(this.navController, this.context, this.launcher);
            case 1:
                return CameraPermissionPageKt$CameraPermissionPage$1$1$1$4.requestPermission(this.navController, this.context, this.launcher);
            case 2:
                return NotificationPermissionPageKt$NotificationPermissionPage$1$1$3.requestPermission(this.navController, this.context, this.launcher);
            default:
                return StoragePermissionPageKt$StoragePermissionPage$1$1$3.requestPermission(this.navController, this.context, this.launcher);
        }
    }
}
