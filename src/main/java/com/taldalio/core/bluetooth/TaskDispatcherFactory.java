/*
 * Declares how a TaskDispatcher is obtained: callers pass the seven construction inputs and
 * receive a dispatcher, leaving the building to the implementation.
 */
package com.taldalio.core.bluetooth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.taldalio.core.DeviceInfoPool;

public interface TaskDispatcherFactory {
    TaskDispatcher create(Context context,
                          LifecycleOwner lifecycleOwner,
                          DeviceInfoPool pool,
                          ILeEvent event,
                          ILeTaskCallbackMain taskMain,
                          ILeTaskCallbackMessage taskMessage,
                          String recipient);
}
