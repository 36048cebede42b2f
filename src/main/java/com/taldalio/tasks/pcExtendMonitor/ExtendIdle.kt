/*
 * Parcelable extend state whose label defaults to Idle.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.parcelize.Parcelize

@Parcelize
data class ExtendIdle(val state:String="Idle"): ExtendState
