/*
 * Marker for probe reports; implementers must be Parcelable.
 */
package com.taldalio.network;

import android.os.Parcelable;

public interface ProbeReport extends Parcelable {
}
