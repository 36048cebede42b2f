/*
 * Two-argument callback with no captured state. It forwards a MediaCodec plus one event value to
 * the MediaCodecCallback default handler chosen by kind.
 */
package com.taldalio.camera_streaming;

import android.media.MediaCodec;
import android.media.MediaFormat;

import kotlin.jvm.functions.Function2;

/**
 * MediaCodec 預設回呼的雙參數 lambda，依 kind 分派。
 */
public final class CodecCallbackLambda implements Function2 {
    public final int kind;

    public CodecCallbackLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Kind 0 expects an Integer index, kind 1 a MediaCodec.CodecException, and any other kind
        // a MediaFormat; a mismatch throws ClassCastException. Kind 0 keeps the Integer boxed, so
        // a null index reaches the handler.
        switch (kind) {
            case 0:
                return MediaCodecCallback.defaultInputBufferAvailable(
                        (MediaCodec) p1, (Integer) p2);
            case 1:
                return MediaCodecCallback.defaultError((MediaCodec) p1, (MediaCodec.CodecException) p2);
            default:
                return MediaCodecCallback.defaultOutputFormatChanged(
                        (MediaCodec) p1, (MediaFormat) p2);
        }
    }
}
