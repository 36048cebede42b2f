/*
 * Routes each Message to one of two service-connection helpers, chosen by kind. Kind 0 goes to
 * NetModeServiceHelper.dispatchMessage, and any other value goes to
 * NetServiceHelper.handleMessage. The stored connection is cast on every message, so it must be an
 * instance of the helper class that matches the kind. The boolean returned is passed straight back
 * to the Handler.
 */
package com.taldalio.network;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

public final class NetHandlerCallback implements Handler.Callback {
    public final int kind;
    public final ServiceConnection connection;

    public NetHandlerCallback(ServiceConnection connection, int kind) {
        super();
        this.kind = kind;
        this.connection = connection;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (kind) {
            case 0:
                return NetModeServiceHelper.dispatchMessage((NetModeServiceHelper) connection, msg);
            default:
                return NetServiceHelper.handleMessage((NetServiceHelper) connection, msg);
        }
    }
}
