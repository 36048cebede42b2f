/*
 * Holds fully qualified action strings for stopping, pausing or manually stopping the extend, each
 * one unique within the app.
 */
package com.taldalio.tasks.pcExtendMonitor

object Actions {
    const val ACTION_STOP_EXTEND = "com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND"
    const val ACTION_PAUSE_EXTEND = "com.taldalio.tasks.pcExtendMonitor.ACTION_PAUSE_EXTEND"
    const val ACTION_MANUAL_STOP_EXTEND = "com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"
}
