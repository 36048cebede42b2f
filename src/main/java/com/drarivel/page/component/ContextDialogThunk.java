/*
 * Defers one of three device actions until invoked, bundling the int code, callback and Context
 * that each action takes. Kind 0 reconnects, kind 1 disconnects, and any other kind forgets the
 * device.
 */
package com.drarivel.page.component;

import android.content.Context;

import functions.BindStateCallback;
import functions.Function0;

public final class ContextDialogThunk implements Function0 {
    public final int code;
    public final BindStateCallback callback;
    public final Context context;
    public final int kind;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        ContextDialogThunk contextDialogThunk = (ContextDialogThunk)this;
        switch (kind) {
            default: {
                return RemoveDeviceWarningDialogKt$RemoveDeviceWarningDialog$2$1.forgetDeviceFromPhone(contextDialogThunk.code, contextDialogThunk.callback, contextDialogThunk.context);
            }
            case 0: {
                return ConnectDeviceWarningDialogKt$ConnectDeviceWarningDialog$2$1.reconnectDeviceAction(contextDialogThunk.code, contextDialogThunk.callback, contextDialogThunk.context);
            }
            // Kind 1 has no body and breaks out of the switch to the disconnect call below.
            case 1: 
        }
        return DisconnectDeviceWarningDialogKt$DisconnectDeviceWarningDialog$2$1.disconnectDeviceAction(contextDialogThunk.code, contextDialogThunk.callback, contextDialogThunk.context);
    }

    /**
     * The three-argument form always fixes kind 1, so it yields the disconnect action.
     */
    public ContextDialogThunk(int code, BindStateCallback bindStateCallback, Context context) {
        this.kind = 1;
        this.code = code;
        this.callback = bindStateCallback;
        this.context = context;
    }

    /**
     * Callers choose the kind here; any value other than 0 or 1 gives the forget-device action.
     */
    public ContextDialogThunk(BindStateCallback bindStateCallback, Context context, int code, int kind) {
        this.kind = kind;
        this.callback = bindStateCallback;
        this.context = context;
        this.code = code;
    }
}
