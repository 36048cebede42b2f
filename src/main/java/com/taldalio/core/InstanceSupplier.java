/*
 * Supplies an object derived from the captured origin: a document provider from a
 * GoDocumentProvider for dispatchArg 0, or the result of HostDevice.actionManagerOf for any other
 * value.
 */
package com.taldalio.core;

import com.taldalio.core.bluetooth.ActionManager;

// Merged lambda; dispatchArg selects the body to run.
public final class InstanceSupplier implements i6.a_2 {
    public final int dispatchArg;
    /**
     * Its cast depends on dispatchArg, GoDocumentProvider for 0 and ActionManager otherwise; a
     * mismatch throws ClassCastException.
     */
    public final Object origin;
    
    public InstanceSupplier(int dispatchArg, Object origin) {
        this.dispatchArg = dispatchArg;
        this.origin = origin;
    }
    
    @Override
    public final Object invoke() {
        switch (dispatchArg) {
            case 0:
                return (Object)GoDocumentProvider.documentProviderOf((GoDocumentProvider)origin);
            default:
                return (Object)HostDevice.actionManagerOf((ActionManager)origin);
        }
    }
}
