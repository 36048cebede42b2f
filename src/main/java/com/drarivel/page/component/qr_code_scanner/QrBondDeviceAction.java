/*
 * No-argument action that calls onCancelPairing or onExitPairing on
 * QrBondDeviceKt$QrBondDevice$3$1, passing the same stored scope, callback and step in both cases.
 * Selector 0 chooses cancel and any other value chooses exit, and the target's result is returned.
 */
package com.drarivel.page.component.qr_code_scanner;

import C2.J_2;

import i6.k;
import i6.o_2;

public final class QrBondDeviceAction implements i6.a_2 {
    public final o_2 scope;
    public final k callback;
    public final int selector;
    public final J_2 step;

    public QrBondDeviceAction(final o_2 scope,
                       final k callback,
                       final J_2 step,
                       final int selector) {
        this.selector = selector;
        this.scope = scope;
        this.callback = callback;
        this.step = step;
    }

    @Override
    public final Object invoke() {
        if(selector == 0) {
            return QrBondDeviceKt$QrBondDevice$3$1.onCancelPairing(this.scope, this.callback, this.step);
        }
        return QrBondDeviceKt$QrBondDevice$3$1.onExitPairing(this.scope, this.callback, this.step);
    }
}
