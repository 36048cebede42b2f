/*
 * Sealed parcelable root type for network mode event variants.
 */
package com.taldalio.network

import android.os.Parcelable

sealed interface NetModeEvent : Parcelable
