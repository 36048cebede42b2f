/*
 * Registers ServiceComponent.Factory in the dagger-android injector map under PxigoService, so
 * that service is injected through the subcomponent.
 */
package com.drarivel.core

import dagger.Binds
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

@dagger.Module(subcomponents = [ServiceComponent::class])
interface ServiceBindingModule {
    @Binds
    @IntoMap
    @ClassKey(PxigoService::class)
    fun bindServiceAndroidInjectorFactory(factory: ServiceComponent.Factory): AndroidInjector.Factory<*>
}
