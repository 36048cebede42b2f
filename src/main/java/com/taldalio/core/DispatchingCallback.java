/*
 * Adapts fixed handlers to Function1 so one class can serve as several completion callbacks.
 * invoke casts the stored target and its argument to the types the stored mode needs, forwards
 * both to a static method, and returns that method's result unchanged.
 */
package com.taldalio.core;

import com.taldalio.core.bluetooth.FetchIpStatus;
import com.taldalio.core.bluetooth.TransferOperationResponse;

import kotlin.jvm.functions.Function1;

// Runs one of several callback bodies on the target, chosen by mode.
public final class DispatchingCallback implements Function1 {

    public final int mode;

    public final Object target;

    public DispatchingCallback(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        Object objInvoke;
        switch (mode) {
            case 0:
                objInvoke = DevicePool$init$1$3.completeFileTransfer((PoolMsg) target, (TransferOperationResponse) obj);
                break;
            case 1:
                objInvoke = DevicePool$init$1$3.completeApModeInfo((PoolMsg) target, (byte[]) obj);
                break;
            case 2:
                objInvoke = DevicePool$init$1$3.completeWiFiDirectDevice((PoolMsg) target, (byte[]) obj);
                break;
            case 3:
                objInvoke = DevicePool$init$1$3.completeFetchServerIp((PoolMsg) target, (FetchIpStatus) obj);
                break;
            default:
                // Every mode outside 0 to 3 lands here, so the target must be a HostDevice and the
                // argument a Throwable, or the cast throws ClassCastException.
                objInvoke = HostDevice.onControlLoopEnd((HostDevice) target, (Throwable) obj);
                break;
        }
        return objInvoke;
    }
}
