/*
 * Two-argument callback with one captured owner. Kinds 0 to 2 cast the owner to w_2 and route a
 * codec event (an input index, a CodecException or a new MediaFormat) to the matching EncoderHost
 * encoder-flow helper. Any other kind casts the owner to HostCamera and passes it, with a ResInfo
 * and a List, to reportSupportedSizes.
 */
package com.taldalio.camera_streaming;

import android.media.MediaCodec;
import android.media.MediaFormat;

import F7.w_2;

import kotlin.jvm.functions.Function2;

import java.util.List;

/**
 * 帶一個捕獲物件的雙參數 lambda（編碼器回呼與尺寸回報），依 kind 分派。
 */
public final class EncoderCallbackLambda implements Function2 {
    public final int kind;
    public final Object owner;

    public EncoderCallbackLambda(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // The owner is cast on every call, so an instance must be created with a kind that fits
        // its owner. For example, a HostCamera owner with kind 1 fails with ClassCastException on
        // the first invoke.
        switch (kind) {
            case 0:
                return EncoderHost$init$encoderFlow$1.postInputBuffer(
                        (w_2) owner, (MediaCodec) p1, ((Integer) p2).intValue());
            case 1:
                return EncoderHost$init$encoderFlow$1.postCodecError(
                        (w_2) owner, (MediaCodec) p1, (MediaCodec.CodecException) p2);
            case 2:
                return EncoderHost$init$encoderFlow$1.postFormatChanged(
                        (w_2) owner, (MediaCodec) p1, (MediaFormat) p2);
            default:
                return HostCamera.reportSupportedSizes(
                        (HostCamera) owner, (ResInfo) p1, (List) p2);
        }
    }
}
