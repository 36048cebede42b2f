/*
 * Sealed Parcelable root type, so its implementations must live in this package and module.
 */
package com.taldalio.core

import android.os.Parcelable

sealed interface ApDataPack : Parcelable
