/*
 * Three pairing outcomes, made Parcelable through @Parcelize so they can be placed in a Bundle or
 * Intent.
 */
package com.taldalio.core.bluetooth

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
enum class PairResponse: Parcelable {
	Ok, Fail, Cancel
}
