package com.drarivel.fusion

import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

@Module(subcomponents = [MainActivityComponent::class])
abstract class MainActivityBindingModule {

  /**
   * Maps MainActivity to this subcomponent factory, so AndroidInjector resolves MainActivity
   * through MainActivityComponent.
   */
  @Binds
  @IntoMap @ClassKey(MainActivity::class)
  abstract fun bindMainActivityAndroidInjectorFactory(factory: MainActivityComponent.Factory): AndroidInjector.Factory<*>
}
