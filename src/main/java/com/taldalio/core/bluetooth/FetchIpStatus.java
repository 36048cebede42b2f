/*
 * Declares an empty Parcelable interface; DispatchingCallback mode 3 casts its argument to this
 * type.
 */
package com.taldalio.core.bluetooth;

import android.os.Parcelable;

public interface FetchIpStatus extends Parcelable {
    // Marker interface
}
