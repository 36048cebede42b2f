/*
 * Carries a connect key, a session id held as a list of bytes, and a width and height through an
 * Android Parcel. The writer and `CREATOR.createFromParcel` must use the same field order: key,
 * byte count, each byte, width, height. If one side changes without the other, every field after
 * the change is misread.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class MsgMessageOnReceiveFeatureSessionBegin (
    val connectKey: ConnectKey,
    val sessionUuid: List<Byte>,
    val width: Int,
    val height: Int
) : MsgMessage, Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MsgMessageOnReceiveFeatureSessionBegin> {
            override fun createFromParcel(parcel: Parcel): MsgMessageOnReceiveFeatureSessionBegin {
                // The key is read first because `writeToParcel` writes it first, and the non-null
                // assertion throws if the parcel held null in that slot.
                return MsgMessageOnReceiveFeatureSessionBegin(
                    parcel.readParcelable<ConnectKey>(MsgMessageOnReceiveFeatureSessionBegin::class.java.classLoader)!!,
                    sessionUuid = parcel.readInt().let { count ->
                        ArrayList<Byte>(count).apply {
                            // Reads exactly as many bytes as the count written ahead of them, so a
                            // 16-byte id arrives as count 16 and then 16 single bytes, while a
                            // count of 0 gives an empty list.
                            repeat(count) {
                                add(parcel.readByte())
                            }
                        }
                    },
                    width = parcel.readInt(),
                    height = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<MsgMessageOnReceiveFeatureSessionBegin?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        // This size prefix is the only thing telling the reader where the byte run ends.
        dest.writeInt(sessionUuid.size)
        for (byte in sessionUuid) {
            dest.writeByte(byte)
        }
        // Width and height sit after the variable-length byte run, so they can only be read once
        // every id byte has been consumed.
        dest.writeInt(width)
        dest.writeInt(height)
    }
}
