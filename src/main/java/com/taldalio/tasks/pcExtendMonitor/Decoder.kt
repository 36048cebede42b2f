/*
 * Feeds timestamped H.264 frames from a priority queue into an asynchronous MediaCodec that
 * renders directly onto a Surface. Producers add TimedFrame objects to frameQueue. Each free input
 * buffer triggers a callback on a dedicated HandlerThread. That callback trims the backlog, polls
 * one frame, and either submits it or hands the buffer back empty when the frame is stale,
 * jittery, ahead of the first I-frame, or too large. stopDecoder must be the last call, because it
 * makes pending callbacks return early and then tears down the codec and the thread.
 */
package com.taldalio.tasks.pcExtendMonitor

import timber.log.Timber

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import java.io.IOException
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit

import kotlin.math.abs

/**
 * Throws IOException when no AVC decoder can be created; width and height only seed the input
 * format.
 */
class Decoder @Throws(IOException::class) constructor(
    width: Int,
    height: Int,
    surface: Surface
) {
    private val TAG = "DECODER"
    /**
     * Set once the first I-frame arrives and never reset, so non-key frames are discarded only at
     * startup.
     */
    private var hasSeenIFrame = false
    /**
     * Marked volatile because stopDecoder writes it on the caller's thread while callbacks read it
     * on the handler thread.
     */
    @Volatile private var isCodecStopped = false

    /**
     * Frames are polled oldest timestamp first regardless of insertion order; 100 is only the
     * initial capacity, since the queue is unbounded.
     */
    var frameQueue: PriorityBlockingQueue<TimedFrame> =
        PriorityBlockingQueue(100, compareBy<TimedFrame> { it.timestampUs })
    private var isRunning = true

    private val mediaCodec: MediaCodec
    private val handlerThread = HandlerThread("DecoderCallbackThread")

    private var decodedFrames = 0
    private var droppedFrames = 0

    /**
     * The value -1 means no frame has passed the age check yet, so the first frame skips the
     * jitter comparison.
     */
    private var lastFrameDelayUs: Long = -1L
    /**
     * Counts consecutive high-jitter frames, and any frame within the limit resets it to zero.
     */
    private var jitterAlertCount = 0

    var eventListener: DecoderEventListener? = null

    interface DecoderEventListener {
        fun onSpsPpsStart()
    }

    init {
        mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)

        val mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        // These are hints only: 15 fps, realtime priority, and low-latency decoding where the
        // device supports it.
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15)
        mediaFormat.setInteger(MediaFormat.KEY_PRIORITY, 0)
        mediaFormat.setInteger(MediaFormat.KEY_LOW_LATENCY, 1)

        // Callbacks run on this looper, and setCallback must precede configure for asynchronous
        // mode.
        handlerThread.start()
        val handler = Handler(handlerThread.looper)

        mediaCodec.setCallback(object : MediaCodec.Callback() {
            override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
                if (!isRunning || isCodecStopped) return
                // Runs before polling, so an oversized backlog is cut back to its latest I-frame
                // first.
                smartQueueTrimmer()

                val inputBuffer = codec.getInputBuffer(index) ?: return

                // Waits at most 10 ms, so an idle producer never blocks the callback thread for
                // long.
                val timedFrame: TimedFrame? = try {
                    frameQueue.poll(10, TimeUnit.MILLISECONDS)
                } catch (e: InterruptedException) {
                    Timber.tag(TAG)
                    Timber.e("Interrupted while polling frame: ${e.message}")
                    return
                }

                // With no frame available, the index is handed back empty; an unqueued index would
                // never be offered again.
                if (timedFrame == null) {
                    if (isRunning) {
                        requeueEmpty(codec, index)
                    }
                    return
                }

                // Age is measured against System.nanoTime in microseconds, so producers must stamp
                // timestampUs on that same clock.
                val currentTimeUs = System.nanoTime() / 1000L
                val frameAgeUs = currentTimeUs - timedFrame.timestampUs

                // Frames that are already far behind get a stricter threshold
                val dropThresholdUs = if (frameAgeUs > 300_000L) 100_000 else 200_000

                if (frameAgeUs > dropThresholdUs) {
                    Timber.tag(TAG)
                    Timber.d("Dropping frame with delay ${frameAgeUs / 1000L} ms (threshold ${dropThresholdUs / 1000} ms)")
                    droppedFrames++
                    requeueEmpty(codec, index)
                    return
                }

                // Jitter is the change in age between consecutive frames that passed the age
                // check; for example, ages of 40 ms then 180 ms give 140 ms, which is over the 120
                // ms limit.
                if (lastFrameDelayUs != -1L) {
                    val jitterUs = abs(frameAgeUs - lastFrameDelayUs)
                    if (jitterUs > 120_000L) {
                        Timber.tag(TAG)
                        Timber.w("High jitter detected: ${jitterUs / 1000L} ms")
                        jitterAlertCount++
                        if (jitterAlertCount >= 3) {
                            Timber.tag(TAG)
                            Timber.w("Too much jitter! Fast-forwarding.")
                            dropUntilNextIFrame()
                            jitterAlertCount = 0
                            requeueEmpty(codec, index)
                            return
                        }
                    } else {
                        jitterAlertCount = 0
                    }
                }

                // The age is recorded before the type and size checks, so frames rejected below
                // still become the jitter baseline.
                lastFrameDelayUs = frameAgeUs

                // SpsPps frames are submitted without setting hasSeenIFrame, and other
                // non-I-frames are discarded until the first I-frame.
                when (analyzeFrameData(timedFrame.data).type) {
                    FrameTypeKey.SpsPps -> {
                        Timber.tag(TAG)
                        Timber.d("SpsPps Start")
                        // The listener runs on the decoder callback thread.
                        eventListener?.onSpsPpsStart()
                    }
                    FrameTypeKey.IFrame -> hasSeenIFrame = true
                    else -> if (!hasSeenIFrame) {
                        requeueEmpty(codec, index)
                        return
                    }
                }

                // Oversized frames are discarded, because put would otherwise throw
                // BufferOverflowException.
                if (timedFrame.data.size > inputBuffer.capacity()) {
                    Timber.tag(TAG)
                    Timber.e("Input buffer too small: capacity=${inputBuffer.capacity()}, needed=${timedFrame.data.size}")
                    requeueEmpty(codec, index)
                    return
                }
                inputBuffer.clear()
                inputBuffer.put(timedFrame.data)
                try {
                    // Flags are 0, so SpsPps data is queued as ordinary input rather than as
                    // BUFFER_FLAG_CODEC_CONFIG.
                    codec.queueInputBuffer(index, 0, timedFrame.data.size, timedFrame.timestampUs, 0)
                    decodedFrames++
                } catch (e: IllegalStateException) {
                    Timber.tag(TAG)
                    Timber.e("Queue after stop: ${e.message}")
                }
            }

            override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
                // Passing render=true sends the frame to the Surface immediately.
                if (isRunning && !isCodecStopped) codec.releaseOutputBuffer(index, true)
            }

            override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
                Timber.tag(TAG)
                Timber.d("Output format changed: $format")
            }

            // Errors are only logged, and the codec is neither reset nor restarted.
            override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
                Timber.tag(TAG)
                Timber.e("MediaCodec error: ${e.message}")
            }
        }, handler)

        mediaCodec.configure(mediaFormat, surface, null, 0)
        mediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        mediaCodec.start()
    }

    /**
     * Hands an input buffer index back to the codec as an empty buffer without flags.
     */
    private fun requeueEmpty(codec: MediaCodec, index: Int) {
        // An IllegalStateException here means stopDecoder has already stopped the codec on another
        // thread.
        try {
            codec.queueInputBuffer(index, 0, 0, 0L, 0)
        } catch (e: IllegalStateException) {
            Timber.tag(TAG)
            Timber.e("Attempted to queue empty buffer after stop: ${e.message}")
        }
    }

    /**
     * Drains the whole queue and re-adds only the frames from the last I-frame in drain order
     * onward.
     */
    private fun dropUntilNextIFrame() {
        val tempList = mutableListOf<TimedFrame>()
        frameQueue.drainTo(tempList)

        // Keep frames from the most recent I-frame onward
        val iFrameIndex = tempList.indexOfLast { frame ->
            analyzeFrameData(frame.data).type == FrameTypeKey.IFrame
        }

        // With no I-frame found nothing is re-added, so the entire backlog is discarded.
        if (iFrameIndex != -1) {
            val keep = tempList.subList(iFrameIndex, tempList.size)
            frameQueue.addAll(keep)
            Timber.tag(TAG)
            Timber.d("Skipped to latest I-frame, kept ${keep.size} frames")
        }
    }
    private fun smartQueueTrimmer() {
        // Acts only at 30 or more frames; for example, 45 frames with the last I-frame at index 40
        // keep 5 and drop 40.
        if (frameQueue.size < 30) return

        val tempList = mutableListOf<TimedFrame>()
        frameQueue.drainTo(tempList)

        val iFrameIndex = tempList.indexOfLast { frame ->
            analyzeFrameData(frame.data).type == FrameTypeKey.IFrame
        }

        if (iFrameIndex != -1) {
            val keep = tempList.subList(iFrameIndex, tempList.size)
            frameQueue.addAll(keep)
            Timber.tag(TAG)
            Timber.w("smartQueueTrimmer: Dropped ${tempList.size - keep.size} frames, kept ${keep.size}")
        }
    }


    /**
     * Setting isRunning first makes pending callbacks bail out; if stop fails, the error is logged
     * and release still runs.
     */
    fun stopDecoder() {
        isRunning = false
        try {
            mediaCodec.stop()
            isCodecStopped = true
        } catch (e: Exception) {
            Timber.tag(TAG)
            Timber.e("Error stopping codec: ${e.message}")
        }
        mediaCodec.release()
        // Add calls made after this still succeed, but nothing polls them.
        frameQueue.clear()
        // quitSafely lets callback messages already posted finish before the looper exits.
        handlerThread.quitSafely()
    }
}
