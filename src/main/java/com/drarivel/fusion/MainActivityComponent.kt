/*
 * Dagger subcomponent in CustomActivityScope that injects PxigoMainActivity with
 * MainActivityModule bindings; MainActivityBindingModule maps its factory into AndroidInjector's
 * map.
 */
package com.drarivel.fusion

import com.taldalio.core.CustomActivityScope
import dagger.BindsInstance
import dagger.Subcomponent
import dagger.android.AndroidInjector

/**
 * The factory binds the passed activity so modules can request it.
 */
@CustomActivityScope
@Subcomponent(modules = [MainActivityModule::class])
interface MainActivityComponent : AndroidInjector<PxigoMainActivity> {
  override fun inject(instance: PxigoMainActivity)

  @Subcomponent.Factory
  interface Factory : AndroidInjector.Factory<PxigoMainActivity> {
    // Each call builds a new subcomponent bound to that activity instance.
    override fun create(@BindsInstance instance: PxigoMainActivity): AndroidInjector<PxigoMainActivity>
  }
}
