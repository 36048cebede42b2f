/*
 * Marks share items as Parcelable, so they can cross Android Parcels.
 */
package com.taldalio.fshelper;

import android.os.Parcelable;

public interface ShareItem extends Parcelable {
}
