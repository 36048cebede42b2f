/*
 * Builds NotificationProxy objects from a provider of the application: get() asks the provider for
 * the PxigoApplication on each call and passes it to newInstance, so every call yields a new
 * proxy.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationProxy_Factory implements Factory<NotificationProxy> {
    private final Provider<PxigoApplication> applicationProvider;

    public NotificationProxy_Factory(Provider<PxigoApplication> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public NotificationProxy get() {
        return newInstance(applicationProvider.get());
    }

    public static NotificationProxy_Factory create(Provider<PxigoApplication> applicationProvider) {
        return new NotificationProxy_Factory(applicationProvider);
    }

    public static NotificationProxy newInstance(PxigoApplication application) {
        return new NotificationProxy(application);
    }
}
