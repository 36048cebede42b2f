/*
 * Supplies the logAwaitClose result of one of four channel helpers, chosen by dispatchArg; it
 * takes no input and holds no state besides the selector.
 */
package com.taldalio.core;

// Merged lambda; dispatchArg selects the body to run.
public final class ChannelSupplier implements i6.a_2 {
    public final int dispatchArg;
    
    public ChannelSupplier(int dispatchArg) {
        this.dispatchArg = dispatchArg;
    }
    
    @Override
    public final Object invoke() {
        // Values 0, 1 and 2 pick DevicePool, HostDevice and HostDevicePool; every other value,
        // negatives included, runs the QueryQueue body.
        switch (dispatchArg) {
            case 0:
                return (Object)DevicePool$init$channel$1.logAwaitClose();
            case 1:
                return (Object)HostDevice$create$channel$1.logAwaitClose();
            case 2:
                return (Object)HostDevicePool$create$channel$1.logAwaitClose();
            default:
                return (Object)QueryQueue$init$channel$1.logAwaitClose();
        }
    }
}
