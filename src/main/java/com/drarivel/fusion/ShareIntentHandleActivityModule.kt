/*
 * Dagger module, included by the activity's subcomponent, that adds no bindings.
 */
package com.drarivel.fusion

import dagger.Module

@Module
internal class ShareIntentHandleActivityModule {
}
