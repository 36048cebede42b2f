/*
 * Turns one argument into text by one of six helpers: case 0 describes an ActionExtend, and cases
 * 1 to 5 format a Byte through the channel response classes or TaskDispatcher.
 */
package com.taldalio.core.bluetooth;

import i6.k;

// Merged lambda; dispatchArg selects the body to run.
public final class ResponseParser implements k {
    public final int dispatchArg;
    
    public ResponseParser(int dispatchArg) {
        this.dispatchArg = dispatchArg;
    }
    
    @Override
    public final Object invoke(Object req) {
        // Only case 0 expects an ActionExtend; every other value, including out-of-range ones,
        // casts req to Byte, and values above 4 reach TaskDispatcher.unsignedByteToString.
        switch (dispatchArg) {
            case 0:
                return (Object)ActionManager.describeAction((ActionExtend)req);
            case 1:
                return (Object)ChannelResponseMain.hexByte((Byte)req);
            case 2:
                return (Object)ChannelResponseMainUnknown.hexByte((Byte)req);
            case 3:
                return (Object)ChannelResponseMessage.hexByte((Byte)req);
            case 4:
                return (Object)ChannelResponseUnknown.hexByte((Byte)req);
            default:
                return (Object)TaskDispatcher.unsignedByteToString((Byte)req);
        }
    }
}
