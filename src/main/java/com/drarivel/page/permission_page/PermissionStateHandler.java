/*
 * Serves as a two-argument recompose callback for one of five pages: invoke casts the first
 * argument to m_2, unboxes the second to int, and passes both with the stored navController and
 * changed value to that page's recomposePage.
 */
package com.drarivel.page.permission_page;

import C2.J_2;

import i6.n_2;

import x0.m_2;

public final class PermissionStateHandler implements n_2 {
    // Selects which permission page is recomposed.
    public final int mode;
    public final J_2 navController;
    public final int changed;

    /**
     * The second argument sets changed and the third sets mode, so swapping them recomposes the
     * wrong page.
     */
    public PermissionStateHandler(J_2 navController, int i, int i2) {
        this.mode = i2;
        this.navController = navController;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // 3 is the privacy policy page; any mode above 3 or below 0 reaches storage.
        switch (mode) {
            case 0:
                return BtPermissionPageKt.recomposePage(this.navController, this.changed, (m_2) obj, ((Integer) obj2).intValue());
            case 1:
                return CameraPermissionPageKt.recomposePage(this.navController, this.changed, (m_2) obj, ((Integer) obj2).intValue());
            case 2:
                return NotificationPermissionPageKt.recomposePage(this.navController, this.changed, (m_2) obj, ((Integer) obj2).intValue());
            case 3:
                return PrivacyPolicyPageKt.recomposePage(this.navController, this.changed, (m_2) obj, ((Integer) obj2).intValue());
            default:
                return StoragePermissionPageKt.recomposePage(this.navController, this.changed, (m_2) obj, ((Integer) obj2).intValue());
        }
    }
}
