/*
 * Empty Dagger module that MainActivityComponent installs; it adds no bindings.
 */
package com.drarivel.fusion

import dagger.Module

@Module
class MainActivityModule
