/*
 * Lets a ServiceConnection act as a Handler.Callback: handleMessage forwards each message to a
 * static handler chosen by kind. Kind 0 casts the connection to DeviceBondHelper and any other
 * kind to DeviceScanServiceHelper, so the kind passed in must match the connection's actual class
 * or the cast fails.
 */
package com.taldalio.scanhelper;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

public final class HandlerCallbackAdapter implements Handler.Callback {
    public final int kind;
    public final ServiceConnection connection;

    public HandlerCallbackAdapter(ServiceConnection connection, int kind) {
        this.kind = kind;
        this.connection = connection;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                return DeviceBondHelper.handleMessage((DeviceBondHelper) this.connection, message);
            default:
                return DeviceScanServiceHelper.handleMessage((DeviceScanServiceHelper) this.connection, message);
        }
    }
}
