/*
 * Sealed Parcelable parent, so a when over destroy results can be exhaustive.
 */
package com.taldalio.core.bluetooth

import android.os.Parcelable

sealed interface DestroyGattResult: Parcelable
