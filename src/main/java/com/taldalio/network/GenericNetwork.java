/*
 * Marker type for network values; implementers must be Parcelable, and it adds no members.
 */
package com.taldalio.network;

import android.os.Parcelable;

public interface GenericNetwork extends Parcelable {
}
