/*
 * Parcelable task options; shareMultipleLimit is 100 when not given.
 */
package com.taldalio.fshelper

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TaskParameter(
    val shareMultipleLimit: Int = 100
) : Parcelable
