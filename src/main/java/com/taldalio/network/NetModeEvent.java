/*
 * Marker for network mode events; implementers must be Parcelable.
 */
package com.taldalio.network;

import android.os.Parcelable;

public interface NetModeEvent extends Parcelable {
}
