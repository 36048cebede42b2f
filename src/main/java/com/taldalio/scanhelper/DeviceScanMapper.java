/*
 * Maps one argument through one of four static scan or bond helpers, picked by an integer code.
 * Code 0 takes a Boolean, code 2 a Throwable, and code 1 and all other codes a Message.
 */
package com.taldalio.scanhelper;

import android.os.Message;

import i6.k;

public final class DeviceScanMapper implements k {
    public final int kind;

    public DeviceScanMapper(int i) {
        kind = i;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (kind) {

            case 0: {
                return DeviceScanServiceHelper.ignoreBindState((Boolean) obj);
            }
            case 1: {
                return HostDeviceBond.ignoreMessage((Message) obj);
            }
            case 2: {
                return HostDeviceScan.logCompletionError((Throwable) obj);
            }
            // Code 3 and any unknown code both treat the argument as a Message.
            default: {
                return HostDeviceScan.ignoreMessage((Message) obj);
            }
        }
    }
}
