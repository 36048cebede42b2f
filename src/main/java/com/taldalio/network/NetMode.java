/*
 * Marker for network modes; implementers must be Parcelable.
 */
package com.taldalio.network;

import android.os.Parcelable;

public interface NetMode extends Parcelable {
}
