/*
 * Routes one incoming message to one of four DevicePool$init$1$3 completion handlers, picked by
 * dispatchArg. Each handler gets the PoolMsg header captured at construction plus the message,
 * cast to the type that handler needs.
 */
package com.taldalio.core;

import com.taldalio.core.bluetooth.FetchIpStatus;
import com.taldalio.core.bluetooth.TransferOperationResponse;

import i6.k;

// Merged lambda; dispatchArg selects the body to run.
public final class DevicePoolCallback implements k {
    public final int dispatchArg;
    /**
     * Passed unchanged as the first argument to whichever handler runs.
     */
    public final PoolMsg header;
    
    public DevicePoolCallback(PoolMsg header, int dispatchArg) {
        this.dispatchArg = dispatchArg;
        this.header = header;
    }
    
    @Override
    public final Object invoke(Object message) {
        // The message type must match the case: 0 needs a TransferOperationResponse, 1 and 2 a
        // byte array, any other value a FetchIpStatus; a mismatch throws ClassCastException.
        switch (dispatchArg) {
            case 0:
                return (Object)DevicePool$init$1$3.completeFileTransfer(header, (TransferOperationResponse)message);
            case 1:
                return (Object)DevicePool$init$1$3.completeApModeInfo(header, (byte[])message);
            case 2:
                return (Object)DevicePool$init$1$3.completeWifiDirectDevice(header, (byte[])message);
            default:
                return (Object)DevicePool$init$1$3.completeServerIp(header, (FetchIpStatus)message);
        }
    }
}
