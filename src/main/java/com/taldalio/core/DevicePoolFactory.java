/*
 * Builds a DevicePool from a context, a y_2 lifecycleOwner and a DeviceInfoPool.
 */
package com.taldalio.core;

import android.content.Context;

import androidx.lifecycle.y_2;

public interface DevicePoolFactory {

    DevicePool build(Context context, y_2 lifecycleOwner, DeviceInfoPool deviceInfoPool);

}
