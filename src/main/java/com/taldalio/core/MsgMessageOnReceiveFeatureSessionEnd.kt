/*
 * Uses the same parcel layout as the session-begin message, minus width and height: the connect
 * key, then the byte count, then each session-id byte. `createFromParcel` reads these back in the
 * order `writeToParcel` wrote them.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class MsgMessageOnReceiveFeatureSessionEnd (
    val connectKey: ConnectKey,
    val sessionUuid: List<Byte>,
) : MsgMessage, Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MsgMessageOnReceiveFeatureSessionEnd> {
            override fun createFromParcel(parcel: Parcel): MsgMessageOnReceiveFeatureSessionEnd {
                // The assertion on the key throws if null was written for it, so a message is
                // never rebuilt without a key.
                return MsgMessageOnReceiveFeatureSessionEnd(
                    parcel.readParcelable<ConnectKey>(MsgMessageOnReceiveFeatureSessionEnd::class.java.classLoader)!!,
                    sessionUuid = parcel.readInt().let { count ->
                        ArrayList<Byte>(count).apply {
                            // With count 3 the loop reads three single bytes, and with count 0 it
                            // adds nothing, giving an empty list.
                            repeat(count) {
                                add(parcel.readByte())
                            }
                        }
                    })
            }

            override fun newArray(size: Int): Array<MsgMessageOnReceiveFeatureSessionEnd?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        // The count goes before the bytes so the reader knows how many to read.
        dest.writeInt(sessionUuid.size)
        for (byte in sessionUuid) {
            dest.writeByte(byte)
        }
    }
}
