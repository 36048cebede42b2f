/*
 * Runs navigation for one of four permission pages as a no-argument callback, handing the stored
 * navController and state to that page's handleNavigation.
 */
package com.drarivel.page.permission_page;

import C2.J_2;

import x0.X_2;

public final class PermissionRequestHandler implements i6.a_2 {
    // Selects which permission page handles the navigation.
    public final int mode;
    public final J_2 navController;
    /**
     * Passed on unchanged on every call; this class never reads or replaces it itself.
     */
    public final X_2 state;

    public PermissionRequestHandler(J_2 navController, X_2 mutableState, int i) {
        this.mode = i;
        this.navController = navController;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // 0 picks Bt, 1 camera, 2 notification; every other mode, out-of-range values included,
        // falls through to the storage page.
        switch (mode) {
            case 0:
                return BtPermissionPageKt$BtPermissionPage$1$1$3.handleNavigation(this.navController, this.state);
            case 1:
                return CameraPermissionPageKt$CameraPermissionPage$1$1$1$4.handleNavigation(this.navController, this.state);
            case 2:
                return NotificationPermissionPageKt$NotificationPermissionPage$1$1$3.handleNavigation(this.navController, this.state);
            default:
                return StoragePermissionPageKt$StoragePermissionPage$1$1$3.handleNavigation(this.navController, this.state);
        }
    }
}
