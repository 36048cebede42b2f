/*
 * Handles Messages by passing each one to the static handleMessage of NetModeServiceHelper (code
 * 0) or NetServiceHelper (other codes), with the stored ServiceConnection cast to that helper
 * type. The helper's boolean is returned as is, and Handler uses it to tell whether the message
 * was handled.
 */
package com.taldalio.network;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

public final class NetServiceHandler implements Handler.Callback {
    public final int kind;

    public final ServiceConnection connection;

    public NetServiceHandler(ServiceConnection serviceConnection, int i) {
        kind = i;
        connection = serviceConnection;
    }

    @Override
    public final boolean handleMessage(Message message) {

        // The stored connection must be the helper type that matches the code, or the cast throws.
        ServiceConnection param = connection;
        switch (kind) {

            case 0: {
                return NetModeServiceHelper.handleMessage((NetModeServiceHelper) param, message);
            }
            default: {
                return NetServiceHelper.handleMessage((NetServiceHelper) param, message);
            }
        }
    }
}
