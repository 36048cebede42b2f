/*
 * Declares the activity-scoped subcomponent that injects ShareIntentHandleActivity. Its factory
 * takes the activity itself as a bound instance, so bindings in this graph can depend on the
 * activity. Objects marked CustomActivityScope are shared within one component instance.
 */
package com.drarivel.fusion

import com.taldalio.core.CustomActivityScope
import dagger.BindsInstance
import dagger.Subcomponent
import dagger.android.AndroidInjector

@CustomActivityScope
@Subcomponent(
    /**
     * add ShareIntentHandleActivityModule for DI usage
     */
    modules = [ShareIntentHandleActivityModule::class],
)
interface ShareIntentHandleActivityComponent : AndroidInjector<ShareIntentHandleActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ShareIntentHandleActivity> {
        override fun create(@BindsInstance activity: ShareIntentHandleActivity): AndroidInjector<ShareIntentHandleActivity>
    }

    override fun inject(activity: ShareIntentHandleActivity)
}
