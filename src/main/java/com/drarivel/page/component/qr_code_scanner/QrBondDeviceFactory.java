/*
 * Supplies, on each invoke, whatever QrBondDeviceKt.unitLambda returns; it holds no state.
 */
package com.drarivel.page.component.qr_code_scanner;

public final class QrBondDeviceFactory implements h6.a_2 {
    @Override
    public final Object invoke() {
        return QrBondDeviceKt.unitLambda();
    }
}
