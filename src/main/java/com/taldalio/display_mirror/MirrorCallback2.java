/*
 * Applies one argument to a captured object in one of three ways: it sends content visibility
 * through a z, handles a new ImageWriter for a HostMirror, or allocates a buffer of a given size
 * for a BufferHost.
 */
package com.taldalio.display_mirror;

import F7.z;

import android.media.ImageWriter;

import i6.k;

// Merged lambda; dispatchArg selects the body to run.
public final class MirrorCallback2 implements k {
    public final int dispatchArg;
    /**
     * Cast per case: z for 0, HostMirror for 1, BufferHost otherwise.
     */
    public final Object msb;
    
    public MirrorCallback2(int dispatchArg, Object msb) {
        this.dispatchArg = dispatchArg;
        this.msb = msb;
    }
    
    @Override
    public final Object invoke(Object index) {
        switch (dispatchArg) {
            case 0:
                return (Object)HostMirror.sendContentVisibility((z)msb, (boolean)index);
            case 1:
                return (Object)HostMirror.onWriterCreated((HostMirror)msb, (ImageWriter)index);
            default:
                // The int cast unboxes an Integer, so a null index throws NullPointerException.
                return (Object)HostRecord.allocateBuffer((BufferHost)msb, (int)index);
        }
    }
}
