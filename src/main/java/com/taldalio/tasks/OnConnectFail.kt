/*
 * Carries a connection failure for a ConnectKey across a Parcel, with a cancel flag that can be
 * true, false or null. writeToParcel and Creator must stay in the same order: the key first, then
 * an int that marks whether the flag is present, then the flag itself only when it is present.
 */
package com.taldalio.tasks

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

data class OnConnectFail(val connectKey: ConnectKey, val cancelFlag: Boolean?) :
    TaskCompleteResult {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        // Writes 0 for null and 1 when a flag follows. For example, false writes 1 then 0, true
        // writes 1 then 1, and null writes only 0.
        dest.writeInt(if (cancelFlag == null) 0 else 1)
        if (cancelFlag != null) {
            dest.writeInt(if (cancelFlag) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnConnectFail> = Creator()
    }

    class Creator : Parcelable.Creator<OnConnectFail> {
        override fun createFromParcel(parcel: Parcel): OnConnectFail {
            return OnConnectFail(
                parcel.readParcelable(OnConnectFail::class.java.classLoader)!!,
                if (parcel.readInt() == 0) null else {
                    // This is reached only after a nonzero presence int. Any nonzero value here
                    // reads as true.
                    parcel.readInt() != 0
                }
            )
        }

        override fun newArray(size: Int): Array<OnConnectFail?> {
            return arrayOfNulls(size)
        }
    }
}
