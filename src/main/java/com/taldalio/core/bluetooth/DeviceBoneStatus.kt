/*
 * Marker type that requires its implementations to be Parcelable and adds no members.
 */
package com.taldalio.core.bluetooth

import android.os.Parcelable

interface DeviceBoneStatus: Parcelable
