/*
 * Lets one Handler.Callback class serve five message handlers. kind, fixed at construction, picks
 * the static handler, and target is cast to that handler's owner type before the message is passed
 * on. The handler's boolean goes back to Handler unchanged, telling it whether the message was
 * fully handled.
 */
package com.drarivel.core;

import android.os.Handler;
import android.os.Message;

import com.taldalio.scanhelper.DeviceBondHelper;
import com.taldalio.scanhelper.DeviceScanServiceHelper;
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorHelper;

/**
 * Handler callback that routes messages to the handler chosen by kind.
 */
public final class MessageDispatcher implements Handler.Callback {

    public final Object target;

    public final int kind;


    public MessageDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (kind) {
            case 0:
                return PxigoService.handleMessage((PxigoService) target, message);
            case 1:
                return PxigoServiceConnection.handleReplyMessage((PxigoServiceConnection) target, message);
            case 2:
                return DeviceBondHelper.handleBondMessage((DeviceBondHelper) target, message);
            case 3:
                return DeviceScanServiceHelper.dispatchMessage((DeviceScanServiceHelper) target, message);
            // Kind 4 and every unmatched kind reach this branch, so a target of any other type
            // fails the cast with ClassCastException.
            default:
                return PcExtendMonitorHelper.handleMessage((PcExtendMonitorHelper) target, message);
        }
    }
}
