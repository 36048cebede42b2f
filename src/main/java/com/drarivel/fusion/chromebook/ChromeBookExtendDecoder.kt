/*
 * Decodes an H.264 ("video/avc") stream onto a Surface with a MediaCodec running on its own
 * background thread. start configures the codec and launches decodeLoop. decodeLoop blocks on the
 * shared priority queue, classifies each frame with analyzeFrameData, groups frames behind an
 * I-frame and feeds them to the codec. After each input it renders whatever output is ready. stop
 * must follow start: it clears the running flag, interrupts and joins the thread, then stops and
 * releases the codec.
 */
package com.drarivel.fusion.chromebook

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import timber.log.Timber
import com.taldalio.tasks.pcExtendMonitor.FrameTypeKey
import com.taldalio.tasks.pcExtendMonitor.TimedFrame
import com.taldalio.tasks.pcExtendMonitor.analyzeFrameData
import java.util.LinkedList
import java.util.concurrent.PriorityBlockingQueue
import kotlin.concurrent.thread

/**
 * Width and height are used only to build the MediaFormat; decoded frames are rendered straight to
 * surface, and frameQueue is read here only through blocking take.
 */
class ChromeBookExtendDecoder(
    private val width: Int,
    private val height: Int,
    private val surface: Surface,
    private val frameQueue: PriorityBlockingQueue<TimedFrame>
) {
    companion object {
        const val TAG = "ChromeBookExtendDecoder"
    }

    private lateinit var mediaCodec: MediaCodec
    /**
     * Checked before and after each blocking take; stop clears it and also interrupts the thread,
     * so a take that is already waiting does not keep the loop alive.
     */
    private var isRunning = true
    private lateinit var decoderThread: Thread

    /**
     * 1. 第一次接收到IFrame后开始加入队列，并且开始执行队列
     * 2. 当接收到第二次IFrame，重置队列连接新数据，且新I帧之前丢弃不作处理
     * 3. 队列进行至队尾，如果无下一个IFrame进入队列，则等待后续数据
     */
    private fun decodeLoop() {
        var currentQueue = LinkedList<TimedFrame>()
        var nextQueue = LinkedList<TimedFrame>()
        // True while a group started by an I-frame is active; before the first I-frame arrives
        // nextQueue is empty, so P-frames are dropped.
        var hasQueue = false
        while (isRunning) {
            val timedFrame: TimedFrame = try {
                frameQueue.take()  // 阻塞等待新数据
            } catch (e: InterruptedException) {
                break  // 收到中断，停止处理
            }
            if (!isRunning) break
            val frameType = analyzeFrameData(timedFrame.data)
            when (frameType.type) {
                // Parameter sets bypass grouping entirely and are fed and drained at once.
                FrameTypeKey.SpsPps -> {
                    feedInputToDecoder(timedFrame, frameType.type)
                    drainDecoder()
                }

                FrameTypeKey.IFrame -> {
                    // Example: while idle, an I-frame becomes currentQueue [I]; a later I-frame,
                    // arriving once a group is active, replaces whatever nextQueue held.
                    if (hasQueue) {
                        Timber.tag(TAG)
                        Timber.i("Got new I-frame, queueing new group")
                        // 收到新的关键帧，开始替换队列
                        nextQueue.clear()  // 清空待处理组
                        nextQueue.add(timedFrame)
                    } else {
                        Timber.tag(TAG)
                        Timber.i("Starting new I-frame group")
                        currentQueue.clear()
                        currentQueue.add(timedFrame)
                        hasQueue = true
                    }
                }

                FrameTypeKey.PFrame -> {
                    if (hasQueue) {
                        currentQueue.add(timedFrame)
                    } else {
                        if (!nextQueue.isEmpty()) {
                            nextQueue.add(timedFrame)
                        }
                    }
                }

                else -> {}
            }
            // 喂给MediaCodec进行处理
            while (hasQueue && !currentQueue.isEmpty()) {
                val fed = currentQueue.poll()?.let { feedInputToDecoder(it, frameType.type) }
                drainDecoder()  // 输出解码结果
                if (!fed!!) {
                    Timber.tag(TAG)
                    Timber.w("Decode failed. Dropping current group.")
                    currentQueue.clear()
                    hasQueue = false
                }
            }
            // 如果当前队列为空, 切换到下一组, 无则等待
            if (hasQueue && currentQueue.isEmpty() && !nextQueue.isEmpty()) {
                Timber.tag(TAG)
                Timber.i("Switching to next I-frame group")
                currentQueue = nextQueue
                nextQueue = LinkedList<TimedFrame>()
                hasQueue = true
            }
        }
    }

    private fun drainDecoder() {
        val bufferInfo = MediaCodec.BufferInfo()
        // Waits up to 10 ms (MediaCodec timeouts are in microseconds) for the first output, then
        // polls without waiting; a negative index such as try-again or format-changed ends the
        // loop, and each buffer is released with render=true so it is drawn to the surface.
        var outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000)
        while (outputIndex >= 0) {
            mediaCodec.releaseOutputBuffer(outputIndex, true)
            outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0)
        }
    }

    /**
     * @return true：已送入解码器，false：无可用输入缓冲区
     */
    private fun feedInputToDecoder(timedFrame: TimedFrame, frameType: FrameTypeKey): Boolean {
        // Returns false when no input buffer frees up within 10 ms, so the caller can drop the
        // group.
        val inputIndex = mediaCodec.dequeueInputBuffer(10000)
        if (inputIndex >= 0) {
            val inputBuffer = mediaCodec.getInputBuffer(inputIndex) ?: return false
            inputBuffer.clear()
            if (inputBuffer.capacity() < timedFrame.data.size) {
                Timber.tag(TAG)
                Timber.e("Input buffer too small: capacity=${inputBuffer.capacity()}, needed=${timedFrame.data.size}, frameType=$frameType")
                // The dequeued buffer is queued back empty so the codec gets it back; the frame
                // itself is dropped.
                mediaCodec.queueInputBuffer(inputIndex, 0, 0, timedFrame.timestampUs, 0)
                return false
            }
            inputBuffer.put(timedFrame.data)
            mediaCodec.queueInputBuffer(inputIndex, 0, timedFrame.data.size, timedFrame.timestampUs, 0)
            return true
        }
        return false
    }

    fun start() {
        mediaCodec = MediaCodec.createDecoderByType("video/avc")
        val format = MediaFormat.createVideoFormat("video/avc", width, height)
        mediaCodec.configure(format, surface, null, 0)
        mediaCodec.start()
        // decodeLoop runs off the caller's thread because take and the codec timeouts block.
        decoderThread = thread {
            decodeLoop()
        }
    }

    fun stop() {
        isRunning = false
        decoderThread.interrupt()
        decoderThread.join()
        // release runs in finally, so the codec is freed even if stop throws.
        try {
            mediaCodec.stop()
        } catch (e: Exception) {
            Timber.tag(TAG)
            Timber.e("e: $e")
        } finally {
            mediaCodec.release()
        }
    }
}
