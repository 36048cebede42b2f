/*
 * Empty marker over Parcelable, so implementers must meet Parcelable's contract alone.
 */
package com.taldalio.core;

import android.os.Parcelable;

public interface IpInfoPack extends Parcelable {
}
