/*
 * Builds two constants once in the static initialiser: the value k4_2.b returns for 500
 * milliseconds, and a three-byte keep-alive acknowledgement. Both are read through the getters.
 */
package com.taldalio.camera_streaming;

import Y3.k4_2;

import s6.a_2;

public final class MirrorConstant {

    public static final MirrorConstant INSTANCE = new MirrorConstant();
    private static final long KEEP_ALIVE_PERIOD_HALF;

    private static final byte[] ackWithQos;
    public static final int HEADER_LENGTH = 10;
    public static final int $stable;

    static {
        int ignored = a_2.T;
        KEEP_ALIVE_PERIOD_HALF = k4_2.b(500, s6.c_2.MILLISECONDS);
        // Keep-alive channel code as low byte and high byte, followed by a zero byte
        byte[] bytes = new byte[3];
        // Example: a code of 0x0102 yields 0x02, 0x01, 0x00; the byte casts keep only the low
        // eight bits of each value.
        for (int index = 0; index < 3; index++) {
            byte value;
            if (index != 0) {
                if (index != 1) {
                    value = 0;
                } else {
                    value = (byte) (ChannelCode.KeepAlive.getCode() / 256);
                }
            } else {
                value = (byte) ChannelCode.KeepAlive.getCode();
            }
            bytes[index] = value;
        }
        ackWithQos = bytes;
        $stable = 8;
    }

    private MirrorConstant() {
    }

    /**
     * Returns the shared array itself, so any write by a caller changes the bytes every later
     * caller sees.
     */
    public final byte[] getAckWithQos$camera_streaming_release() {
        return ackWithQos;
    }

    public final long getKEEP_ALIVE_PERIOD_HALF_UwyO8pc$camera_streaming_release() {
        return KEEP_ALIVE_PERIOD_HALF;
    }
}
