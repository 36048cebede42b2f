/*
 * Sealed parcelable root type for the network mode variants.
 */
package com.taldalio.network

import android.os.Parcelable

sealed interface NetMode : Parcelable
