/*
 * Marker for share tasks that can travel through a Parcel; it adds no methods to Parcelable.
 */
package com.taldalio.tasks;

import android.os.Parcelable;

public interface CommonShareDataTask extends Parcelable {

}
