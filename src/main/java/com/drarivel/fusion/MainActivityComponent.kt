package com.drarivel.fusion

import com.taldalio.core.CustomActivityScope
import dagger.BindsInstance
import dagger.Subcomponent
import dagger.android.AndroidInjector

/**
 * Typed on Any. The factory binds the passed instance so modules can request it.
 */
@CustomActivityScope
@Subcomponent(modules = [MainActivityModule::class])
interface MainActivityComponent : AndroidInjector<Any> {
  override fun inject(instance: Any)

  @Subcomponent.Factory
  interface Factory : AndroidInjector.Factory<Any> {
    override fun create(@BindsInstance instance: Any): AndroidInjector<Any>
  }
}
