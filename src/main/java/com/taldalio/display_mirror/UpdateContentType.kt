/*
 * Kinds of update notice. They are made Parcelable by writing the constant's name and reading it
 * back with valueOf.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

enum class UpdateContentType : Parcelable {
    ModeChange,
    ConnectivityReport,
    BtDisconnect;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel( dest: Parcel, flags: Int ) {
        dest.writeString( this.name )
    }

    class Creator : Parcelable.Creator<UpdateContentType> {
        override fun createFromParcel(parcel: Parcel): UpdateContentType {
            // A null string fails the !! check, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            return UpdateContentType.valueOf( parcel.readString()!! )
        }

        override fun newArray( size: Int ): Array<UpdateContentType?> {
            return arrayOfNulls( size )
        }

    }
    companion object {
        @JvmField
        val CREATOR = Creator()

    }
}
