/*
 * Binds the service component factory as an AndroidInjector factory for Dagger.
 */
package com.drarivel.core;

import dagger.android.AndroidInjector;

public interface ServiceBindingModule {
    AndroidInjector.Factory<?> bindServiceAndroidInjectorFactory(ServiceComponent.Factory factory);
}
