/*
 * Function object that returns the PermissionContext's default ViewModelProvider.Factory, fetched
 * again on every invocation rather than cached.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelProvider
import component.PermissionContext

class PxigoMainActivityFactoryProducer4(val thisViewModels: PermissionContext) :
  () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    return thisViewModels.getDefaultViewModelProviderFactory()
  }
}
