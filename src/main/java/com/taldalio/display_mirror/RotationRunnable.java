/*
 * Runs one of three cleanup steps: cases 0 and 1 run a captured i6.a_2 block nested or later
 * through RotationProcess$release$3, and any other value closes an ImageReaderProxy's reader.
 */
package com.taldalio.display_mirror;

// Merged lambda; dispatchArg selects the body to run.
public final class RotationRunnable implements Runnable {
    public final int dispatchArg;
    public final Object target;
    
    public RotationRunnable(int dispatchArg, Object target) {
        this.dispatchArg = dispatchArg;
        this.target = target;
    }
    
    @Override
    public final void run() {
        // Cases 0 and 1 need an i6.a_2 target and every other value an ImageReaderProxy; run
        // returns nothing, so results are not passed back.
        switch (dispatchArg) {
            case 0:
                RotationProcess$release$3.runBlockNested((i6.a_2)target);
                break;
            case 1:
                RotationProcess$release$3.runBlockLater((i6.a_2)target);
                break;
            default:
                ImageReaderProxy.closeImageReader((ImageReaderProxy)target);
                break;
        }
    }
}
