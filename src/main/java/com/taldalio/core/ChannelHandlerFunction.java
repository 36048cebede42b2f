/*
 * Converts one argument in two ways: dispatchArg 0 formats a Byte through
 * HostDevice$channelHandler$1, and any other value turns a File into a key through
 * GoDocumentProvider.fileKeyOf.
 */
package com.taldalio.core;

import i6.k;

import java.io.File;

// Merged lambda; dispatchArg selects the body to run.
public final class ChannelHandlerFunction implements k {
    public final int dispatchArg;
    
    public ChannelHandlerFunction(int dispatchArg) {
        this.dispatchArg = dispatchArg;
    }
    
    @Override
    public final Object invoke(Object req) {
        // Only 0 picks the Byte branch, so any other value treats req as a File and throws
        // ClassCastException for a Byte.
        switch (dispatchArg) {
            case 0:
                return (Object)HostDevice$channelHandler$1.formatHexByte((Byte)req);
            default:
                return (Object)GoDocumentProvider.fileKeyOf((File)req);
        }
    }
}
