/*
 * Maps a selector to one of seven single-argument static handlers, so each handler can be passed
 * around as a c_2 value whose invoke(Object) casts its input and forwards it.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.pxidevice.CompleteReason;
import com.taldalio.pxidevice.LeCmdResult;

import h6.c_2;

public final class CommandResultFunction implements c_2 {
    public final int selector;

    public CommandResultFunction(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each case casts obj to its handler's parameter type, so a selector paired with the wrong
        // input throws ClassCastException; values outside 0–5 reach the default.
        switch (this.selector) {
            case 0:
                return TaskDispatcher$startKeepAlive$2.emit$lambda$1((Boolean) obj);
            case 1:
                return ActionManager.transformAction((ActionExtend) obj);
            case 2:
                return LeTaskMain.mapCommand((MainTaskLeCommand) obj);
            case 3:
                return MainTaskLeCommand.onResult((LeCmdResult) obj);
            case 4:
                return MainTaskLeCommand.onComplete((CompleteReason) obj);
            case 5:
                return MessageTaskLeCommand.emit$lambda$0((LeCmdResult) obj);
            default:
                return MessageTaskLeCommand.emit$lambda$1((CompleteReason) obj);
        }
    }
}
