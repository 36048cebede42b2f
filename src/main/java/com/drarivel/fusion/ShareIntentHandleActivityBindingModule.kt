/*
 * Registers the share-intent activity's injector factory with dagger-android. The Binds method
 * puts ShareIntentHandleActivityComponent.Factory into the multibound map under
 * ShareIntentHandleActivity's class key, and the module declares that subcomponent and includes
 * its module.
 */
package com.drarivel.fusion

import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

@Module(
    includes = [ShareIntentHandleActivityModule::class],
    subcomponents = [ShareIntentHandleActivityComponent::class]
)
internal abstract class ShareIntentHandleActivityBindingModule {
    @Binds
    @IntoMap
    @ClassKey(ShareIntentHandleActivity::class)
    /**
     * bind ShareIntentHandleActivity and its AndroidInjector
     */
    abstract fun bindShareIntentHandleActivityAndroidInjectorFactory(
        factory: ShareIntentHandleActivityComponent.Factory
    ): AndroidInjector.Factory<*>
}
