/*
 * Groups an integer serial, an Android Context and a no-argument callback, fixed once built.
 */
package com.taldalio.tasks

import android.content.Context

data class SockTaskExtendPcMonitor(
    val serial: Int,
    val context: Context,
    val extendHandler: () -> Unit
)
