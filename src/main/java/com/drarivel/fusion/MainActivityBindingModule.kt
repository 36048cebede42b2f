package com.drarivel.fusion

import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

@Module(subcomponents = [MainActivityComponent::class])
abstract class MainActivityBindingModule {

  /**
   * Maps PxigoMainActivity to this subcomponent factory, so AndroidInjector resolves PxigoMainActivity
   * through MainActivityComponent.
   */
  @Binds
  @IntoMap @ClassKey(PxigoMainActivity::class)
  abstract fun bindMainActivityAndroidInjectorFactory(factory: MainActivityComponent.Factory): AndroidInjector.Factory<*>
}
