/*
 * Callback receiving a Parcelable result together with a ProbeReport.
 */
package com.taldalio.network;

import android.os.Parcelable;

public interface NetServiceCallback {

    void onResult(Parcelable result, ProbeReport callback);
}
