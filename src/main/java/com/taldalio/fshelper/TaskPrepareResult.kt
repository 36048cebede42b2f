/*
 * Sealed parcelable marker, so its implementations must be in this package and module.
 */
package com.taldalio.fshelper

import android.os.Parcelable

internal sealed interface TaskPrepareResult : Parcelable {
}
