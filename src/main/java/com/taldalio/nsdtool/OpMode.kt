/*
 * This is a Parcelable enum for picking synchronous or asynchronous operation, so the choice can
 * travel in a Bundle.
 */
package com.taldalio.nsdtool

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class OpMode : Parcelable {
    Sync, Async
}
