/*
 * Adapts a one-argument callback to two QrBondDevice semantics functions, picking the function by
 * variant.
 */
package com.drarivel.page.component.qr_code_scanner;

import p1.u_2;

public final class QrBondStepMapper implements h6.c_2 {
    public final int variant;

    public QrBondStepMapper(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        // The cast runs before variant is checked, so a non-u_2 argument throws ClassCastException
        // whatever the variant.
        u_2 receiver = (u_2) obj;
        switch (variant) {
            case 0:
                return QrBondDeviceKt$QrBondDevice$3$1.applyFirstSemantics(receiver);
            default:
                return QrBondDeviceKt$QrBondDevice$3$1.applySecondSemantics(receiver);
        }
    }
}
