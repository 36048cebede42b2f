/*
 * Sealed Parcelable result root, so every subtype must live in this package and module.
 */
package com.taldalio.network

import android.os.Parcelable

sealed interface StartScreenMirrorResult :Parcelable {
}
