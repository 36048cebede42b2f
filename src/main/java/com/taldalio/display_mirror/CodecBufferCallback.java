package com.taldalio.display_mirror;

import android.media.MediaCodec;

// Lambda taking a codec, an output buffer index and its buffer info.
public final class CodecBufferCallback implements i6.o_2 {
  @Override
  public final Object invoke(Object mediaCodec, Object i, Object bufferInfo) {
    // The buffer index arrives boxed as an Integer; any other type throws ClassCastException.
    return (Object)MediaCodecCallback.handleOutputBuffer((MediaCodec)mediaCodec, (Integer)i, (MediaCodec.BufferInfo)bufferInfo);
  }
}
