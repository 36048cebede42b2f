/*
 * One-argument function that applies setDialogSemantics (selector 0) or setCancelBtnSemantics (any
 * other selector) to its argument, which must be a u_2, and returns the result.
 */
package com.drarivel.page.component.qr_code_scanner;

import i6.k;

import p1.u_2;

public final class QrBondDeviceCallback implements k {
    public final int selector;

    public QrBondDeviceCallback(final int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(final Object p1) {
        final Object boom;
        if(selector == 0) {
            boom = QrBondDeviceKt$QrBondDevice$3$1.setDialogSemantics((u_2) p1);
        }
        else {
            boom = QrBondDeviceKt$QrBondDevice$3$1.setCancelBtnSemantics((u_2) p1);
        }
        return boom;
    }
}
