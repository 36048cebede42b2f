/*
 * Parcelable extend state whose label defaults to Start.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.parcelize.Parcelize

@Parcelize
data class ExtendStart(val state:String = "Start"): ExtendState
