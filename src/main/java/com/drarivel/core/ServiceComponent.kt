/*
 * Declares a Dagger subcomponent scoped with CustomServiceScope that injects PxigoService; its
 * Factory is what ServiceBindingModule binds.
 */
package com.drarivel.core

import com.taldalio.core.CustomServiceScope
import dagger.Subcomponent
import dagger.android.AndroidInjector

@CustomServiceScope
@Subcomponent(modules = [ServiceModule::class])
interface ServiceComponent: AndroidInjector<PxigoService> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<PxigoService>
}
