/*
 * Eight size-matching modes that can travel in a Parcel. The constant name, not the ordinal, is
 * what gets written, so reordering constants is harmless but renaming them is not; a null or
 * unknown name throws.
 */
package com.taldalio.camera_streaming

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
enum class SizeProperty : Parcelable {
	@Keep
	MatchExactly,
	@Keep
	MatchExactlyRotation,
	@Keep
	MatchWidth,
	@Keep
	MatchOneSide,
	@Keep
	MatchAspectRatio,
	@Keep
	RemainsHigher,
	@Keep
	RemainsLower,
	@Keep
	Other;

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(name)
	}

	companion object CREATOR: Parcelable.Creator<SizeProperty> {
		override fun createFromParcel(parcel: Parcel): SizeProperty = valueOf(parcel.readString()!!)

		override fun newArray(size: Int): Array<out SizeProperty?> = arrayOfNulls(size)
	}
}
