/*
 * Dagger Android injector contract over Object, with a factory that creates such an injector from
 * an application object.
 */
package com.drarivel.fusion;

import dagger.android.AndroidInjector;

public interface ApplicationComponent extends AndroidInjector<Object> {
    @Override
    void inject(Object instance);

    interface ApplicationComponentFactory extends AndroidInjector.Factory<Object> {
        @Override
        AndroidInjector<Object> create(Object application);
    }
}
