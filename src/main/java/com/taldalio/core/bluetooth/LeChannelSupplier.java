/*
 * Supplies the logAwaitClose result of either the ActionManager or the LeTaskCommon channel
 * helper, chosen by dispatchArg.
 */
package com.taldalio.core.bluetooth;

import i6.a_2;

// Merged lambda; dispatchArg selects the body to run.
public final class LeChannelSupplier implements a_2 {
    public final int dispatchArg;
    
    public LeChannelSupplier(int dispatchArg) {
        this.dispatchArg = dispatchArg;
    }
    
    @Override
    public final Object invoke() {
        // Only 0 selects ActionManager; every other value runs the LeTaskCommon body.
        switch (dispatchArg) {
            case 0:
                return (Object)ActionManager$init$channel$1.logAwaitClose();
            default:
                return (Object)LeTaskCommon$init$channel$1.logAwaitClose();
        }
    }
}
