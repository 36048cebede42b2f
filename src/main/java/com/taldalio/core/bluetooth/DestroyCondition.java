/*
 * Declares an empty marker interface extending Parcelable, so implementers must be parcelable.
 */
package com.taldalio.core.bluetooth;

import android.os.Parcelable;

public interface DestroyCondition extends Parcelable {
}
