/*
 * A read request on a buffer. Its tag defaults to the nanosecond clock at creation, so two Reads
 * of one buffer are unequal.
 */
package com.taldalio.nsdtool

import android.os.SystemClock
import java.nio.ByteBuffer

internal data class Read(val buffer: ByteBuffer,val tag:Long = SystemClock.elapsedRealtimeNanos() ):OpType
