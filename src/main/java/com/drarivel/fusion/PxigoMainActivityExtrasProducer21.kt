/*
 * Function object that yields CreationExtras for building view models.
 */
package com.drarivel.fusion

import androidx.lifecycle.viewmodel.CreationExtras
import component.PermissionContext

class PxigoMainActivityExtrasProducer21(
  val extrasProducer: (() -> CreationExtras)?,
  val thisViewModels: PermissionContext
) : () -> CreationExtras {
  override fun invoke(): CreationExtras {
    // Uses the supplied producer when it is non-null; otherwise it falls back to the context's
    // default extras.
    return extrasProducer?.invoke() ?: thisViewModels.getDefaultViewModelCreationExtras()
  }
}
