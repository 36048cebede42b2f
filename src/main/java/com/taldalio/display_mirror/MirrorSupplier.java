/*
 * Performs one of three actions on the captured object: sends a close through a z, creates the
 * default display of a HostMirror, or reads a HostRecord's minimum buffer size.
 */
package com.taldalio.display_mirror;

import F7.z;

// Merged lambda; dispatchArg selects the body to run.
public final class MirrorSupplier implements i6.a_2 {
    public final int dispatchArg;
    public final Object msg;
    
    public MirrorSupplier(int dispatchArg, Object msg) {
        this.dispatchArg = dispatchArg;
        this.msg = msg;
    }
    
    @Override
    public final Object invoke() {
        // Each case casts msg differently, z, HostMirror or HostRecord, so the captured object
        // must match dispatchArg.
        switch (dispatchArg) {
            case 0:
                return (Object)HostMirror.sendClose((z)msg);
            case 1:
                return (Object)HostMirror.createDefDisplay((HostMirror)msg);
            default:
                return (Object)HostRecord.minBufferSizeOf((HostRecord)msg);
        }
    }
}
