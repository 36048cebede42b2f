/*
 * Sends one status through DisplayHost$createDisplayBox$dpFlow$1 for the captured w_2: paused for
 * dispatchArg 0, resumed for 1, stopped for any other value.
 */
package com.taldalio.display_mirror;

import F7.w_2;

// Merged lambda; dispatchArg selects the body to run.
public final class DisplayFlowSupplier implements i6.a_2 {
    public final int dispatchArg;
    public final w_2 entry;
    
    public DisplayFlowSupplier(int dispatchArg, w_2 entry) {
        this.dispatchArg = dispatchArg;
        this.entry = entry;
    }
    
    @Override
    public final Object invoke() {
        // Every value other than 0 or 1 sends the stop status, so a bad selector stops the flow
        // instead of failing.
        switch (dispatchArg) {
            case 0:
                return (Object)DisplayHost$createDisplayBox$dpFlow$1.sendPausedStatus(entry);
            case 1:
                return (Object)DisplayHost$createDisplayBox$dpFlow$1.sendResumedStatus(entry);
            default:
                return (Object)DisplayHost$createDisplayBox$dpFlow$1.sendStopStatus(entry);
        }
    }
}
