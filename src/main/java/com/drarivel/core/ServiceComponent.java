/*
 * Dagger component, scoped to CustomServiceScope, that injects a service; its nested Factory
 * creates the injector from the service instance.
 */
package com.drarivel.core;

import com.taldalio.core.CustomServiceScope;

import dagger.android.AndroidInjector;

@CustomServiceScope
public interface ServiceComponent extends AndroidInjector {
    @Override
    void inject(Object service);

    interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(Object service);
    }
}
