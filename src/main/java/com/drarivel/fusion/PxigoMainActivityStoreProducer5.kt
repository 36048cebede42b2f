/*
 * Function object that returns the PermissionContext's ViewModelStore each time it is called.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelStore
import component.PermissionContext

class PxigoMainActivityStoreProducer5(val thisViewModels: PermissionContext) :
  () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return thisViewModels.getViewModelStore()
  }
}
