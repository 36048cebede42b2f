/*
 * Converts nanosecond Long values to Int milliseconds or microseconds, and reads or compares the
 * timestamp fields and contents of AudioBuffer values.
 */
@file:JvmName("HostRecordKt")

package com.taldalio.display_mirror

import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun Long.nanoToIntMilli(): Int =
    this.toDuration(DurationUnit.NANOSECONDS).inWholeMilliseconds.toInt()

fun Long.nanoToIntMicro(): Int =
    this.toDuration(DurationUnit.NANOSECONDS).toLong(DurationUnit.MICROSECONDS).toInt()

fun AudioBuffer.nanoTime(): Long = timestamp.nanoTime

fun AudioBuffer.position(): Long = timestamp.framePosition

fun AudioBuffer.size(): Int = buffer.remaining()

/**
 * True only when the frame positions match and the entire backing arrays are equal, whatever their
 * position and limit.
 */
infix fun AudioBuffer.contentEquals(o: AudioBuffer): Boolean =
    this.comparePosition(o) && buffer.array()
        .contentEquals(o.buffer.array())

infix fun AudioBuffer.comparePosition(o: AudioBuffer): Boolean =
    this.position() == o.position()

infix fun AudioBuffer.compareNanoTime(o: AudioBuffer): Boolean =
    this.nanoTime() == o.nanoTime()

/**
 * Two EofAudioBuffer values count as equal; an EOF value paired with a buffer does not.
 */
infix fun AudioBufferIndex.compareIndex(o: AudioBufferIndex): Boolean =
    if (this is AudioBuffer && o is AudioBuffer) {
        this.comparePosition(o) && this.compareNanoTime(o)
    } else this is EofAudioBuffer && o is EofAudioBuffer
