/*
 * Marker for Wi-Fi Direct messages; implementers must be Parcelable.
 */
package com.taldalio.network;

import android.os.Parcelable;

public interface WiFiDirectMsg extends Parcelable {
}
