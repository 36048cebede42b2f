/*
 * Sealed Parcelable root, so its variants can be put in a Bundle or an Intent.
 */
package com.taldalio.network

import android.os.Parcelable

sealed interface WiFiDirectMsg : Parcelable
