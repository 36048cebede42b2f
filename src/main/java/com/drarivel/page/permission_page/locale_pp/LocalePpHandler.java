/*
 * Serves as a two-argument recompose callback for eight composables in this package and the
 * taldalio packages. invoke casts the first argument to m_2 and unboxes the second to int, then
 * passes both with the stored changed value to the function chosen by mode.
 */
package com.drarivel.page.permission_page.locale_pp;

import com.drarivel.page.permission_page.locale_pp.privacy_table.PrivacyTableKt;
import com.taldalio.camera_streaming.PermissionStateAlertKt;
import com.taldalio.camera_streaming.ShareCameraPageKt;
import com.taldalio.scanqr.ScanActivityKt;

import i6.n_2;

import x0.m_2;

public final class LocalePpHandler implements n_2 {
    // Selects which composable is recomposed.
    public final int mode;
    public final int changed;

    /**
     * The first int sets changed and the second sets mode, the reverse of the field order.
     */
    public LocalePpHandler(int i, int i2) {
        this.mode = i2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // 0 recomposes Pp, 1 to 3 the three functions in PermissionStateAlertKt, 4 the share page,
        // 5 the scan screen, 6 the privacy table, and any other value the table content.
        switch (mode) {
            case 0:
                return PpKt.recomposePp(this.changed, (m_2) obj, ((Integer) obj2).intValue());
            case 1:
                return PermissionStateAlertKt.recomposeStateAlert(this.changed, (m_2) obj, ((Integer) obj2).intValue());
            case 2:
                return PermissionStateAlertKt.recomposePermissionAlert(this.changed, (m_2) obj, ((Integer) obj2).intValue());
            case 3:
                return PermissionStateAlertKt.recomposeAlertDialog(this.changed, (m_2) obj, ((Integer) obj2).intValue());
            case 4:
                return ShareCameraPageKt.recomposeSharePage(this.changed, (m_2) obj, ((Integer) obj2).intValue());
            case 5:
                return ScanActivityKt.recomposeScanScreen(this.changed, (m_2) obj, ((Integer) obj2).intValue());
            case 6:
                return PrivacyTableKt.recomposeTable(this.changed, (m_2) obj, ((Integer) obj2).intValue());
            default:
                return PrivacyTableKt.recomposeTableContent(this.changed, (m_2) obj, ((Integer) obj2).intValue());
        }
    }
}
