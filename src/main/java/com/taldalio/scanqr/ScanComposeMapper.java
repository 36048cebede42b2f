/*
 * Sends one argument to one of four stateless scan-screen helpers, picked by an integer code. Code
 * 0 takes an e_2 value, code 1 a Boolean camera state, code 2 a String failure value, and the rest
 * a c_2 value.
 */
package com.taldalio.scanqr;

import T0.c_2;
import T0.e_2;

import i6.k;

public final class ScanComposeMapper implements k {
    public final int kind;

    public ScanComposeMapper(int i) {
        kind = i;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (kind) {

            case 0: {
                return ComposableSingletons$ScanActivityKt$1.drawCanvasOverlay((e_2) obj);
            }
            case 1: {
                return ScanActivity$onCreate$1.onCameraStateChanged((Boolean) obj);
            }
            case 2: {
                return ScanActivity$onCreate$1.onQrScanFailure((String) obj);
            }
            default: {
                // Code 3 and any unknown code treat the argument as c_2.
                return ScanActivity$onCreate$1.drawScannerOverlay((c_2) obj);
            }
        }
    }
}
