package com.taldalio.display_mirror

import kotlin.time.Duration

/**
 * Maps audio and video sample times onto one timeline that starts at zero. A base of INFINITE
 * marks a stream that has not started yet.
 */
class TimestampHolder {
    private var vBase = Duration.INFINITE
    private var vOff = Duration.ZERO
    private var vDelta = Duration.ZERO
    private var aBase = Duration.INFINITE
    private var aOff = Duration.ZERO
    private var aDelta = Duration.ZERO

    /**
     * For example, if video started at 5 s and its last frame was at 7 s, vDelta is 2 s. A first
     * audio sample at 100 s then gets aOff 2 s, so audio at 100.5 s returns 2.5 s.
     */
    fun adjustAudioTimestamp( sampleTimestamp: Duration ): Duration {
        if ( aBase == Duration.INFINITE ) {
            aBase = sampleTimestamp

            // If the audio packet is the first packet of the audio stream
            // but the video stream has already started
            // Start the audio timeline at the current video timestamp
            aOff =
                if ( vBase != Duration.INFINITE)
                    currentVideoTimestamp()
                else
                    Duration.ZERO
        }

        // This is the time elapsed since the first audio sample after start or reset.
        aDelta = sampleTimestamp + ( -aBase )

        return aOff + aDelta
    }

    fun adjustVideoTimestamp( sampleTimestamp: Duration ): Duration {
        if ( vBase == Duration.INFINITE ) {
            vBase = sampleTimestamp

            // If the video frame is the first packet of the video stream
            // but the audio stream has already started
            // Start the video timeline at the current audio timestamp
            vOff =
                if ( aBase != Duration.INFINITE )
                    currentAudioTimestamp()
                else
                    Duration.ZERO
        }

        vDelta = sampleTimestamp + ( -vBase )

        return vOff + vDelta
    }

    fun currentAudioTimestamp( debug  : ( (offset : Duration, delta : Duration ) -> Unit )? = null ): Duration {
        debug?.let {
            it.invoke( aOff, aDelta )
        }
        return aOff + aDelta
    }

    fun currentVideoTimestamp(debug  : ( (offset : Duration, delta : Duration ) -> Unit )? = null ): Duration {
        debug?.let {
            it.invoke( vOff, vDelta )
        }
        return vOff + vDelta
    }

    /**
     * Only the base is cleared. Offset and delta keep their last values, so currentAudioTimestamp
     * is unchanged until the next sample rebases the stream.
     */
    fun resetAudioTimestamp() {
        aBase = Duration.INFINITE
    }

    fun resetVideoTimestamp() {
        vBase = Duration.INFINITE
    }
}
