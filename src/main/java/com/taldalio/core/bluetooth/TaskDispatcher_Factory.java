/*
 * Builds TaskDispatcher objects through one shared, stateless factory instance; get and
 * newInstance both construct a fresh dispatcher on every call and cache nothing.
 */
package com.taldalio.core.bluetooth;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.taldalio.core.DeviceInfoPool;

public final class TaskDispatcher_Factory {
  public static TaskDispatcher_Factory create() {
    // INSTANCE is created when InstanceHolder is first loaded, which the JVM does once and
    // thread-safely.
    return InstanceHolder.INSTANCE;
  }

  public static TaskDispatcher newInstance(Context context, DeviceInfoPool pool,
      LifecycleOwner lifecycleOwner, ILeEvent event, ILeTaskCallbackMain taskMain,
      ILeTaskCallbackMessage taskMessage, String recipient) {
    return new TaskDispatcher(context, pool, lifecycleOwner, event, taskMain, taskMessage, recipient);
  }

  public TaskDispatcher get(Context context, DeviceInfoPool pool, LifecycleOwner lifecycleOwner,
      ILeEvent event, ILeTaskCallbackMain taskMain, ILeTaskCallbackMessage taskMessage,
      String recipient) {
    // Argument order matches the TaskDispatcher constructor, with pool before lifecycleOwner.
    return newInstance(context, pool, lifecycleOwner, event, taskMain, taskMessage, recipient);
  }

  public static final class InstanceHolder {
    private static final TaskDispatcher_Factory INSTANCE = new TaskDispatcher_Factory();

    private InstanceHolder() {
    }
  }
}
