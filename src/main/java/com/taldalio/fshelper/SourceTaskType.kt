/*
 * Lists the places a task can come from and parcels each constant as its name, which the creator
 * turns back into the constant with valueOf.
 */
package com.taldalio.fshelper

import android.os.Parcel
import android.os.Parcelable

enum class SourceTaskType : Parcelable {
    Internal,
    FileList,
    DragAndDrop,
    Picker,
    External;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SourceTaskType>{
            override fun createFromParcel(parcel: Parcel): SourceTaskType {
                // Throws if the parcel holds no string or a name no constant has, so both sides
                // must use the same constant names.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(i: Int): Array<SourceTaskType?> {
                return arrayOfNulls(i)
            }
        }
    }
}
