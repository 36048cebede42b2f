/*
 * Implements TaskDispatcherFactory by forwarding to a TaskDispatcher_Factory, and offers static
 * helpers that wrap one such implementation in a Dagger provider.
 */
package com.taldalio.core.bluetooth;

import dagger.internal.InstanceFactory;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.taldalio.core.DeviceInfoPool;

public final class TaskDispatcherFactory_Impl implements TaskDispatcherFactory {
  private final TaskDispatcher_Factory delegateFactory;

  public TaskDispatcherFactory_Impl(TaskDispatcher_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public TaskDispatcher create(Context context, LifecycleOwner lifecycleOwner,
      DeviceInfoPool pool, ILeEvent event, ILeTaskCallbackMain taskMain,
      ILeTaskCallbackMessage taskMessage, String recipient) {
    // The delegate expects pool before lifecycleOwner, so the two arguments swap places here; keep
    // this mapping if either signature changes.
    return delegateFactory.get(context, pool, lifecycleOwner, event, taskMain, taskMessage, recipient);
  }

  public static javax.inject.Provider<TaskDispatcherFactory> create(TaskDispatcher_Factory delegateFactory) {
      // InstanceFactory hands back this same implementation on every get; each call to this method
      // makes a new one.
      return InstanceFactory.create(new TaskDispatcherFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<TaskDispatcherFactory> createFactoryProvider(TaskDispatcher_Factory delegateFactory) {
    return InstanceFactory.create(new TaskDispatcherFactory_Impl(delegateFactory));
  }
}
