/*
 * A single bind kind that can travel in a Parcel. It is written as its constant name and restored
 * with valueOf, so a null or unknown name throws while reading.
 */
package com.taldalio.camera_streaming

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
enum class ServiceBindType: Parcelable {
	@Keep
	Camera;

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(name)
	}

	companion object CREATOR: Parcelable.Creator<ServiceBindType> {
		override fun createFromParcel(parcel: Parcel): ServiceBindType = valueOf(parcel.readString()!!)

		override fun newArray(size: Int): Array<out ServiceBindType?> = arrayOfNulls(size)
	}
}
