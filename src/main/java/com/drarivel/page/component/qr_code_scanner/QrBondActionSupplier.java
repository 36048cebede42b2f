/*
 * Lets one no-argument callback class run either of two QrBondDevice actions, chosen by variant,
 * each given the same content, callback and navController captured at construction.
 */
package com.drarivel.page.component.qr_code_scanner;

import D2.J_2;

public final class QrBondActionSupplier implements h6.a_2 {
    public final int variant;
    public final h6.f_2 content;
    public final h6.c_2 callback;
    public final J_2 navController;

    public QrBondActionSupplier(h6.f_2 content, h6.c_2 callback, J_2 navController, int variant) {
        this.variant = variant;
        this.content = content;
        this.callback = callback;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        // Variant 0 runs the first action; any other value, negatives included, runs the second
        // with identical arguments.
        switch (this.variant) {
            case 0:
                return QrBondDeviceKt$QrBondDevice$3$1.handleFirstAction(this.content, this.callback, this.navController);
            default:
                return QrBondDeviceKt$QrBondDevice$3$1.handleSecondAction(this.content, this.callback, this.navController);
        }
    }
}
