/*
 * Handler.Callback adapter whose untyped target is cast according to kind, so a target of the
 * wrong class for its kind throws ClassCastException on the first message.
 */
package com.drarivel.core;

import android.os.Handler;
import android.os.Message;

/** Handler callback that passes messages to the connection (kind 0) or to the service. */
public final class PxigoServiceMessageHandler implements Handler.Callback {
    public final int kind;
    public final Object target;

    public PxigoServiceMessageHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final boolean handleMessage(Message p1) {
        int kind = this.kind;
        Object target = this.target;

        // The handled flag returned to the Handler comes straight from the delegate.
        if(kind != 0) { return PxigoService.handleServiceMessage((PxigoService)target, p1); }

        return PxigoServiceConnection$checkForeground$1.checkForegroundReply((PxigoServiceConnection)target, p1);
    }
}
