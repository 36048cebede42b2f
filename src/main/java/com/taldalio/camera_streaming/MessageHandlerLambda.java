/*
 * Single-argument callback with no captured state, spanning nine targets in EncoderHost,
 * HostCamera, ImageWriterProxyKt and ShareCameraPageKt. kind picks the target and also fixes the
 * type the argument is cast to.
 */
package com.taldalio.camera_streaming;

import android.media.ImageWriter;
import android.os.Message;

import kotlin.jvm.functions.Function1;

/**
 * 無捕獲的單參數 lambda，依 kind 分派。
 */
public final class MessageHandlerLambda implements Function1 {
    public final int kind;

    public MessageHandlerLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p1) {
        // Kinds 0 and 4 expect a Throwable, 1 a Message, 2 a String, 3 and 5 an ImageWriter, 7 an
        // Integer, and 6 plus the default an R.j. The Integer stays boxed, so a null argument
        // reaches the target.
        switch (kind) {
            case 0:
                return EncoderHost.onEncoderJobCompleted((Throwable) p1);
            case 1:
                return HostCamera.ignoreMessage((Message) p1);
            case 2:
                return HostCamera.ignoreString((String) p1);
            case 3:
                return HostCamera.ignoreWriter((ImageWriter) p1);
            case 4:
                return HostCamera.logControlJobCompletion((Throwable) p1);
            case 5:
                return ImageWriterProxyKt.ignoreImageWriter((ImageWriter) p1);
            case 6:
                return ShareCameraPageKt.noOpPreviewListener((R.j) p1);
            case 7:
                return ShareCameraPageKt.ignoreIntCallback((Integer) p1);
            default:
                return ShareCameraPageKt.ignorePreviewView((R.j) p1);
        }
    }
}
