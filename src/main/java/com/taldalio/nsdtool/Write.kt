package com.taldalio.nsdtool

import android.os.SystemClock
import java.nio.ByteBuffer

/** Data to be written to the I/O channel. */
internal data class Write(
    val buffer: ByteBuffer,
    val src: String? = null,
    val tag: Long = SystemClock.elapsedRealtimeNanos(),
) : OpType
