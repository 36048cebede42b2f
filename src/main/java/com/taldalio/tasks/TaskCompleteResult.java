/*
 * Marker for task completion results, which are Parcelable so they can be written into a Parcel.
 */
package com.taldalio.tasks;

import android.os.Parcelable;

public interface TaskCompleteResult extends Parcelable {

}
