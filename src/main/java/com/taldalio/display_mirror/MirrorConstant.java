/*
 * Holds fixed values for the mirror stream: a header length of 10, a bit rate of 2000000, a frame
 * rate of 30, a keep-alive half period and three command byte arrays. The getters return the
 * shared arrays themselves, not copies.
 */
package com.taldalio.display_mirror;

import Y3.k4_2;

import com.taldalio.common.ChannelCode;

public final class MirrorConstant {

  private MirrorConstant() {}

  public static final int HEADER_LENGTH = 10;

  public static final int BIT_RATE = 2000000;

  public static final int FRAME_RATE = 30;

  public static final MirrorConstant INSTANCE = new MirrorConstant();

  private static final long KEEP_ALIVE_PERIOD_HALF =
          k4_2.b(500, s6.c_2.MILLISECONDS);

  private static final byte[] COMMAND_TCP_CONNECTION_HEADER = new byte[] {85, 121, -124, 101};

  private static final byte[] COMMAND_VIDEO_STREAMING = new byte[] {33, 0, 0, 0};

  // keep-alive channel code, low byte first, followed by a zero byte
  private static final byte[] ackWithQos =
          new byte[] {
                  (byte) ChannelCode.KeepAlive.getCode(),
                  (byte) (ChannelCode.KeepAlive.getCode() / 256),
                  0
          };

  /**
   * For a channel code of 300 the array would be {44, 1, 0}: the cast keeps the low eight bits
   * (300 mod 256 = 44) and the division by 256 gives the next byte, 1.
   */
  public final byte[] getAckWithQos$display_mirror_release() {
    return ackWithQos;
  }

  public final byte[] getCOMMAND_TCP_CONNECTION_HEADER$display_mirror_release() {
    return COMMAND_TCP_CONNECTION_HEADER;
  }

  public final byte[] getCOMMAND_VIDEO_STREAMING$display_mirror_release() {
    return COMMAND_VIDEO_STREAMING;
  }

  public final long getKEEP_ALIVE_PERIOD_HALF_UwyO8pc$display_mirror_release() {
    return KEEP_ALIVE_PERIOD_HALF;
  }
}
