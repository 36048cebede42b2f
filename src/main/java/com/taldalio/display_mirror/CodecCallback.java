/*
 * Forwards a codec event to EncoderHost$init$encoderFlow$1 with the captured w_2: dispatchArg 0
 * reports a codec error, and any other value reports a new output format.
 */
package com.taldalio.display_mirror;

import F7.w_2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import i6.n_2;

// Merged lambda; dispatchArg selects the body to run.
public final class CodecCallback implements n_2 {
    public final int dispatchArg;
    public final w_2 err;
    
    public CodecCallback(int dispatchArg, w_2 err) {
        this.dispatchArg = dispatchArg;
        this.err = err;
    }
    
    @Override
    public final Object invoke(Object enc, Object format) {
        switch (dispatchArg) {
            case 0:
                // The second argument is a CodecException in case 0 and a MediaFormat otherwise;
                // the caller must pair it with the matching dispatchArg.
                return (Object)EncoderHost$init$encoderFlow$1.sendErrorMessage(err, (MediaCodec)enc, (MediaCodec.CodecException)format);
            default:
                return (Object)EncoderHost$init$encoderFlow$1.sendFormatMessage(err, (MediaCodec)enc, (MediaFormat)format);
        }
    }
}
