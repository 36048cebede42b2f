/*
 * Completes one of four HostMirror pipeline operations for the captured n_2: rebuild, stop,
 * content resize or release, chosen by dispatchArg.
 */
package com.taldalio.display_mirror;

import D7.n_2;

// Merged lambda; dispatchArg selects the body to run.
public final class MirrorStateSupplier implements i6.a_2 {
    public final int dispatchArg;
    public final n_2 message;
    
    public MirrorStateSupplier(n_2 message, int dispatchArg) {
        this.dispatchArg = dispatchArg;
        this.message = message;
    }
    
    @Override
    public final Object invoke() {
        // Values 0 to 2 select rebuild, stop and resize; every other value releases the pipeline.
        switch (dispatchArg) {
            case 0:
                return (Object)HostMirror.completeRebuildPipeline(message);
            case 1:
                return (Object)HostMirror.completeStopPipeline(message);
            case 2:
                return (Object)HostMirror.completeContentResize(message);
            default:
                return (Object)HostMirror.completeReleasePipeline(message);
        }
    }
}
