/*
 * Supplies one of two objects derived from the captured HostDevice: its callback handler for
 * dispatchArg 0, or its task dispatcher for any other value.
 */
package com.taldalio.core;

// Merged lambda; dispatchArg selects the body to run.
public final class HostDeviceSupplier implements i6.a_2 {
    public final int dispatchArg;
    public final HostDevice field;
    
    public HostDeviceSupplier(HostDevice field, int dispatchArg) {
        this.dispatchArg = dispatchArg;
        this.field = field;
    }
    
    @Override
    public final Object invoke() {
        // Both branches read the same captured HostDevice; only the accessor differs.
        switch (dispatchArg) {
            case 0:
                return (Object)HostDevice.callbackHandlerOf(field);
            default:
                return (Object)HostDevice.taskDispatcherOf(field);
        }
    }
}
