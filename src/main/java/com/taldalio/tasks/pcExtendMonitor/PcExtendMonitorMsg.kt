/*
 * Sealed root of every monitor message, so a `when` over its subtypes can be exhaustive.
 */
package com.taldalio.tasks.pcExtendMonitor

internal sealed interface PcExtendMonitorMsg
