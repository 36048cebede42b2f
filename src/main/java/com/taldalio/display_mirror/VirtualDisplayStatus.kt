/*
 * Virtual display states as Parcelable enum constants. writeToParcel stores only the name, so code
 * does not travel through the parcel, and createFromParcel restores the constant by name.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

enum class VirtualDisplayStatus( val code : Int )
    : Parcelable
{
    Resumed( 1 ),
    Paused( 2 ),
    Stop( 3 );

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel( dest: Parcel, flags: Int ) {
        dest.writeString( this.name )
    }

    class Creator : Parcelable.Creator<VirtualDisplayStatus> {
        override fun createFromParcel(parcel: Parcel): VirtualDisplayStatus {
            // Throws on a null or unknown name, so the parcel must come from writeToParcel.
            return VirtualDisplayStatus.valueOf( parcel.readString()!! )
        }

        override fun newArray( size: Int ): Array<VirtualDisplayStatus?> {
            return arrayOfNulls( size )
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
