/*
 * Activity-scoped Dagger injector whose nested Factory creates an injector from a given instance;
 * inject then supplies that instance's dependencies.
 */
package com.drarivel.fusion;

import com.taldalio.core.CustomActivityScope;

import dagger.android.AndroidInjector;

@CustomActivityScope
public interface MainActivityComponent extends AndroidInjector {
    @Override
    void inject(Object instance);

    /**
     * Factory interface of Component for building Component instance.
     */
    interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(Object instance);
    }
}
