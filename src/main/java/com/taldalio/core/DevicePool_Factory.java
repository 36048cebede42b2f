/*
 * Builds DevicePool objects from a TaskDispatcherFactory drawn from an injected Provider plus
 * arguments supplied per call. get fetches from the provider on every call, then hands everything
 * to newInstance, which only calls the DevicePool constructor.
 */
package com.taldalio.core;

import android.content.Context;

import androidx.lifecycle.y_2;

import com.taldalio.core.bluetooth.TaskDispatcherFactory;

import javax.inject.Provider;

public final class DevicePool_Factory {
    /**
     * Raw Provider, so get must cast its value; a provider yielding another type fails there with
     * ClassCastException.
     */
    private final Provider taskDispatcherFactoryProvider;

    public DevicePool_Factory(Provider taskDispatcherFactoryProvider) {
        this.taskDispatcherFactoryProvider = taskDispatcherFactoryProvider;
    }

    public DevicePool get(Context appContext, y_2 lifecycleOwner,
            DeviceInfoPool deviceInfoPool) {
        return newInstance(appContext, (TaskDispatcherFactory) taskDispatcherFactoryProvider.get(), lifecycleOwner, deviceInfoPool);
    }

    public static DevicePool_Factory create(Provider taskDispatcherFactoryProvider) {
        return new DevicePool_Factory(taskDispatcherFactoryProvider);
    }

    public static DevicePool newInstance(Context appContext,
            TaskDispatcherFactory taskDispatcherFactory, y_2 lifecycleOwner,
            DeviceInfoPool deviceInfoPool) {
        return new DevicePool(appContext, taskDispatcherFactory, lifecycleOwner, deviceInfoPool);
    }
}
