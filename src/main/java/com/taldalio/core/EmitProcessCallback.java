/*
 * Completes one of four steps with a value captured at construction and the argument passed to
 * invoke. Cases 0 and 1 hand bytes to QueryQueue$emitProcess$2$2, case 2 forwards a boolean to
 * HostDevice.completeForget, and other values report a Throwable to HostDevice.onControlLoopEnd.
 */
package com.taldalio.core;

import D7.n_2;

import i6.k;

// Merged lambda; dispatchArg selects the body to run.
public final class EmitProcessCallback implements k {
    public final int dispatchArg;
    /**
     * Cast to n_2 for cases 0 to 2 and to HostDevice otherwise, so its runtime type must agree
     * with dispatchArg.
     */
    public final Object kv;
    
    public EmitProcessCallback(int dispatchArg, Object kv) {
        this.dispatchArg = dispatchArg;
        this.kv = kv;
    }
    
    @Override
    public final Object invoke(Object entry) {
        switch (dispatchArg) {
            case 0:
                return (Object)QueryQueue$emitProcess$2$2.completeWithBytesFirst((n_2)kv, (byte[])entry);
            case 1:
                return (Object)QueryQueue$emitProcess$2$2.completeWithBytesSecond((n_2)kv, (byte[])entry);
            case 2:
                // The boolean cast unboxes a Boolean, so a null entry throws NullPointerException
                // here.
                return (Object)HostDevice.completeForget((n_2)kv, (boolean)entry);
            default:
                return (Object)HostDevice.onControlLoopEnd((HostDevice)kv, (Throwable)entry);
        }
    }
}
