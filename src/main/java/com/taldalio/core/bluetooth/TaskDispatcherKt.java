/*
 * Decodes an unsigned 16-bit little-endian value from a byte array at a given offset.
 */
package com.taldalio.core.bluetooth;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TaskDispatcherKt {
    static final int readUnsignedShortAsInt(byte[] bArr, int i) {
        // The mask turns bytes 0xFF,0xFF into 65535 instead of -1; bytes 0x34,0x12 give 4660.
        return ByteBuffer.wrap(bArr, i, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
    }
}
