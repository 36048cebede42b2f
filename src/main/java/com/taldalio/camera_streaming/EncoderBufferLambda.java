/*
 * Three-argument callback whose single captured owner is cast according to kind. Kind 0 treats the
 * owner as a w_2 and forwards a codec, a buffer index and a BufferInfo to postOutputBuffer. Other
 * kinds treat the owner as a HostCamera and forward an int, a ResInfo and a List to
 * handleSizeSelection.
 */
package com.taldalio.camera_streaming;

import android.media.MediaCodec;

import F7.w_2;

import kotlin.jvm.functions.Function3;

import java.util.List;

/**
 * 帶一個捕獲物件的三參數 lambda（輸出緩衝回呼與尺寸選擇），依 kind 分派。
 */
public final class EncoderBufferLambda implements Function3 {
    public final int kind;
    public final Object owner;

    public EncoderBufferLambda(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        switch (kind) {
            case 0:
                return EncoderHost$init$encoderFlow$1.postOutputBuffer(
                        (w_2) owner, (MediaCodec) p1, ((Integer) p2).intValue(),
                        (MediaCodec.BufferInfo) p3);
            default:
                return HostCamera$initControlLoop$2$3.handleSizeSelection(
                        (HostCamera) owner, ((Integer) p1).intValue(), (ResInfo) p2,
                        (List) p3);
        }
    }
}
