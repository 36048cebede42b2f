/*
 * Marker for connection properties that can be written to a Parcel.
 */
package com.taldalio.core.bluetooth

import android.os.Parcelable

interface CommonConnectionProperty : Parcelable
