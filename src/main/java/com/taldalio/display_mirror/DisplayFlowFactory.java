/*
 * Releases one display resource on behalf of a flow: dispatchArg 0 releases a VirtualDisplay
 * through DisplayHost, and any other value resets and releases a MediaCodec through EncoderHost.
 * Both are given the captured w_2 entry.
 */
package com.taldalio.display_mirror;

import F7.w_2;

import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;

// Merged lambda; dispatchArg selects the body to run.
public final class DisplayFlowFactory implements i6.a_2 {
    public final int dispatchArg;
    public final w_2 entry;
    /**
     * Typed by case, VirtualDisplay for 0 and MediaCodec otherwise; a mismatch throws
     * ClassCastException when invoke runs.
     */
    public final Object schemaType;
    
    public DisplayFlowFactory(w_2 entry, Object schemaType, int dispatchArg) {
        this.dispatchArg = dispatchArg;
        this.entry = entry;
        this.schemaType = schemaType;
    }
    
    @Override
    public final Object invoke() {
        switch (dispatchArg) {
            case 0:
                return (Object)DisplayHost$createDisplayBox$dpFlow$1.releaseVirtualDisplay(entry, (VirtualDisplay)schemaType);
            default:
                return (Object)EncoderHost$init$encoderFlow$1.resetAndReleaseCodec(entry, (MediaCodec)schemaType);
        }
    }
}
