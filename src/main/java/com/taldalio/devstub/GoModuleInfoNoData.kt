/*
 * Module info carrying no data except a tag that defaults to elapsed-realtime nanoseconds at
 * construction.
 */
package com.taldalio.devstub

import kotlinx.parcelize.Parcelize
import android.os.SystemClock

@Parcelize
data class GoModuleInfoNoData(val tag: Long = SystemClock.elapsedRealtimeNanos()) : GoModuleInfo
