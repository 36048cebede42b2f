/*
 * No-argument function that returns whatever QrBondDeviceKt.returnUnit returns.
 */
package com.drarivel.page.component.qr_code_scanner;

public final class QrBondDeviceLambda implements i6.a_2 {
    @Override
    public final Object invoke() {
        return QrBondDeviceKt.returnUnit();
    }
}
