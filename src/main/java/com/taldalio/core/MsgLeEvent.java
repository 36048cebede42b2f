/*
 * Declares an empty marker interface; implementers must also fulfil Android's Parcelable contract.
 */
package com.taldalio.core;

import android.os.Parcelable;

public interface MsgLeEvent extends Parcelable {
}
