/*
 * Three-argument callback with no captured state. Kind 0 forwards an int, a ResInfo and a List to
 * HostCamera.ignoreSizeSelection. Every other kind forwards a codec, an index and a BufferInfo to
 * MediaCodecCallback.defaultOutputBufferAvailable.
 */
package com.taldalio.camera_streaming;

import android.media.MediaCodec;

import kotlin.jvm.functions.Function3;

import java.util.List;

/**
 * 無捕獲的三參數 lambda，依 kind 分派。
 */
public final class ControlLoopLambda implements Function3 {
    public final int kind;

    public ControlLoopLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // Only kind 0 unboxes its first argument, so a null there throws NullPointerException.
        switch (kind) {
            case 0:
                return HostCamera.ignoreSizeSelection(
                        ((Integer) p1).intValue(), (ResInfo) p2, (List) p3);
            default:
                return MediaCodecCallback.defaultOutputBufferAvailable(
                        (MediaCodec) p1, (Integer) p2, (MediaCodec.BufferInfo) p3);
        }
    }
}
