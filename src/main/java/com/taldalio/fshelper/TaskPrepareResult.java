/*
 * Declares an empty Parcelable marker interface for preparation results.
 */
package com.taldalio.fshelper;

import android.os.Parcelable;

public interface TaskPrepareResult extends Parcelable {
}
