/*
 * A Parcelable network scenario type that adds no members of its own.
 */
package com.taldalio.devstub;

import android.os.Parcelable;

public interface NetScenario extends Parcelable {}
