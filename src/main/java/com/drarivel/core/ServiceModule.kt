/*
 * Empty Dagger module installed in ServiceComponent; it provides no bindings.
 */
package com.drarivel.core

import dagger.Module

@Module
class ServiceModule {
}
