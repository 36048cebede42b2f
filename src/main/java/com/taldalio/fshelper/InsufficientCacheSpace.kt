/*
 * A parcelable TaskPrepareResult carrying just a Long tag, which defaults to zero.
 */
package com.taldalio.fshelper

import kotlinx.parcelize.Parcelize

@Parcelize
data class InsufficientCacheSpace(val tag: Long = 0) : TaskPrepareResult
