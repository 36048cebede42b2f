/*
 * Parcelable ApInfo variant holding only an optional ConnectKey, which is written as a nested
 * Parcelable.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class ApInfoDisabled(val connectKey: ConnectKey?) : ApInfo {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR: Parcelable.Creator<ApInfoDisabled> {
        override fun createFromParcel(parcel: Parcel): ApInfoDisabled {
            // readParcelable gives null where null was written, which matches the nullable field;
            // this class's loader is used to resolve the ConnectKey class.
            return ApInfoDisabled(parcel.readParcelable(ApInfoDisabled::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<ApInfoDisabled?> {
            return arrayOfNulls(size)
        }
    }
}
