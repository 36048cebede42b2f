/*
 * Streaming modes, each with an Int value, that can be passed as Parcelables. A parcel stores the
 * constant's name rather than its value, so Creator restores the constant by name, while parse
 * looks it up by value.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

enum class StreamingType( val value : Int )
    : Parcelable
{
    VideoOnly( 0 ),
    MirrorVirtual( 1 ),
    CameraVideo( 2 ),
    CameraVirtual( 3 );

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel( dest: Parcel, flags: Int ) {
        dest.writeString( this.name )
    }

    class Creator : Parcelable.Creator<StreamingType> {
        override fun createFromParcel(parcel: Parcel): StreamingType {
            // valueOf throws on an unrecognised name, and !! throws on a null string.
            return StreamingType.valueOf( parcel.readString()!! )
        }

        override fun newArray( size: Int ): Array<StreamingType?> {
            return arrayOfNulls( size )
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()

        /**
         * A null code, or a code that matches no entry, gives null.
         */
        fun parse( code : Int? ): StreamingType? {
            return StreamingType.entries.find {
                code?.let { code ->
                    it.value == code
                } ?: false
            }
        }
    }
}
