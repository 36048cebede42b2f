/*
 * Binds an n_2 owner and a text to a one-argument function whose argument type depends on
 * selector. With selector 0 the argument is cast to PairStep and passed to onPairStepChanged; with
 * any other value it goes to onWarningDismissed.
 */
package com.drarivel.page.component.qr_code_scanner;

import com.taldalio.scanhelper.PairStep;

import i6.k;
import i6.n_2;

public final class ScanAndBondCallback implements k {
    public final String text;
    public final n_2 owner;
    public final int selector;

    public ScanAndBondCallback(final n_2 owner,
                        final String text,
                        final int selector) {
        this.selector = selector;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final Object invoke(final Object p1) {
        if(selector == 0) {
            return ScanAndBondKt.onPairStepChanged(this.owner,
                    this.text,
                    (PairStep) p1);
        }
        else {
            // The argument is unboxed as boolean, so a null argument throws NullPointerException
            // here.
            return ScanAndBondKt.onWarningDismissed(this.owner,
                    this.text,
                    (boolean) p1);
        }
    }
}
