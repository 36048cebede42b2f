/*
 * Makes a size, a degree value and a list of SizeProperty flags parcelable. createFromParcel reads
 * the fields in the same order that writeToParcel writes them, so the two must change together.
 */
package com.taldalio.camera_streaming

import android.os.Parcel
import android.os.Parcelable
import android.util.Size

data class ResInfo(val size: Size, val degree: Int, val flags: List<SizeProperty> = listOf()) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSize(size)
        parcel.writeInt(degree)
        // Writes the list as its count followed by each element. Inside with, size refers to the
        // list's size, not the Size field.
        with(this.flags) {
            parcel.writeInt(size)
            repeat(size) { idx -> get(idx).writeToParcel(parcel, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<ResInfo> {
        override fun createFromParcel(parcel: Parcel): ResInfo {
            return ResInfo(
                size = parcel.readSize()!!,
                degree = parcel.readInt(),
                flags = with(parcel) {
                    // An empty list is written as count 0 and reads back as an empty ArrayList.
                    val count = readInt()
                    val list = ArrayList<SizeProperty>(count)
                    repeat(count) { list.add(SizeProperty.CREATOR.createFromParcel(parcel)) }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<ResInfo?> {
            return arrayOfNulls(size)
        }
    }
}
