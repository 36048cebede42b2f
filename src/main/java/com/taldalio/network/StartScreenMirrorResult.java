/*
 * Marker for screen mirror start results; implementers must be Parcelable.
 */
package com.taldalio.network;

import android.os.Parcelable;

public interface StartScreenMirrorResult extends Parcelable {
}
