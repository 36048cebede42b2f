/*
 * Implements DevicePoolFactory by forwarding build to a DevicePool_Factory, which supplies the
 * injected TaskDispatcherFactory. Both create and createFactoryProvider wrap one new instance with
 * Dagger's InstanceFactory, so every get on the returned provider yields that same instance.
 */
package com.taldalio.core;

import android.content.Context;

import androidx.lifecycle.y_2;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class DevicePoolFactory_Impl implements DevicePoolFactory {
    private final DevicePool_Factory delegateFactory;

    public DevicePoolFactory_Impl(DevicePool_Factory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    @Override
    public DevicePool build(Context appContext, y_2 lifecycleOwner,
            DeviceInfoPool deviceInfoPool) {
        return delegateFactory.get(appContext, lifecycleOwner, deviceInfoPool);
    }

    public static Provider create(DevicePool_Factory delegateFactory) {
        return InstanceFactory.create(new DevicePoolFactory_Impl(delegateFactory));
    }

    /**
     * Same as create, but returned as dagger.internal.Provider.
     */
    public static dagger.internal.Provider createFactoryProvider(DevicePool_Factory delegateFactory) {
        return InstanceFactory.create(new DevicePoolFactory_Impl(delegateFactory));
    }
}
