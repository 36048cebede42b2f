/*
 * Declares an empty marker type whose implementations must be Parcelable, so they can be written
 * into a Parcel.
 */
package com.taldalio.network

import android.os.Parcelable

interface GenericNetwork : Parcelable {
}
