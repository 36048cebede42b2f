/*
 * Traces a GATT write through LeCommand using the captured CommandTraceTag: dispatchArg 0 traces
 * the write's IoResult, and any other value traces the int response.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.pxidevice.IoResult;

import i6.k;

// Merged lambda; dispatchArg selects the body to run.
public final class LeCommandResultCallback implements k {
    public final int dispatchArg;
    public final CommandTraceTag reason;
    
    public LeCommandResultCallback(CommandTraceTag reason, int dispatchArg) {
        this.dispatchArg = dispatchArg;
        this.reason = reason;
    }
    
    @Override
    public final Object invoke(Object val) {
        switch (dispatchArg) {
            case 0:
                return (Object)LeCommand.traceGattWrite(reason, (IoResult)val);
            default:
                // The int cast unboxes an Integer, so a null val throws NullPointerException.
                return (Object)LeCommand.traceGattWriteResponse(reason, (int)val);
        }
    }
}
