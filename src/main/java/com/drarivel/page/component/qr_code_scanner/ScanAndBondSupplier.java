/*
 * No-argument function that reads from one P0_2: selector 0 returns
 * ScanAndBondKt$ScanAndBond$1$1.getPairStep(ref), and any other value returns
 * QrBondDeviceKt.bondStateText(ref).
 */
package com.drarivel.page.component.qr_code_scanner;

import x0.P0_2;

public final class ScanAndBondSupplier implements i6.a_2 {
    public final P0_2 ref;
    public final int selector;

    public ScanAndBondSupplier(final P0_2 ref,
                        final int selector) {
        this.selector = selector;
        this.ref = ref;
    }

    @Override
    public final Object invoke() {
        if(selector == 0) {
            return ScanAndBondKt$ScanAndBond$1$1.getPairStep(ref);
        }
        else {
            return QrBondDeviceKt.bondStateText(ref);
        }
    }
}
