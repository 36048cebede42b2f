/*
 * Forwards response tracing for an LeCommand to one of three command classes. Each class has a
 * begin hook that takes an LeCmdResult and an end hook that takes a CompleteReason, and the
 * captured commander is passed to whichever hook runs.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.pxidevice.LeCmdResult;

import i6.k;

// Merged lambda; dispatchArg selects the body to run.
public final class LeCommandCallback implements k {
    public final int dispatchArg;
    /**
     * Passed as the first argument to every hook.
     */
    public final LeCommand commander;
    
    public LeCommandCallback(LeCommand commander, int dispatchArg) {
        this.dispatchArg = dispatchArg;
        this.commander = commander;
    }
    
    @Override
    public final Object invoke(Object arg1) {
        // Even cases take an LeCmdResult (begin) and odd cases a CompleteReason (end); pairs 0-1,
        // 2-3 and 4-5 go to CommonLeCommand, MainTaskLeCommand and MessageTaskLeCommand. Any value
        // above 4, or a negative one, reaches the last branch.
        switch (dispatchArg) {
            case 0:
                return (Object)CommonLeCommand.traceResponseBegin(this.commander, (LeCmdResult)arg1);
            case 1:
                return (Object)CommonLeCommand.traceResponseEnd(this.commander, (CompleteReason)arg1);
            case 2:
                return (Object)MainTaskLeCommand.traceResponseBegin2(this.commander, (LeCmdResult)arg1);
            case 3:
                return (Object)MainTaskLeCommand.traceResponseEnd2(this.commander, (CompleteReason)arg1);
            case 4:
                return (Object)MessageTaskLeCommand.traceResponseBegin3(this.commander, (LeCmdResult)arg1);
            default:
                return (Object)MessageTaskLeCommand.traceResponseEnd3(this.commander, (CompleteReason)arg1);
        }
    }
}
