/*
 * Zero-argument function that reads the owner's viewModelStore afresh on every invocation, caching
 * nothing.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelStore
import c.o_2
import kotlin.jvm.internal.Lambda

class ViewModelStoreGetter17(private val owner: o_2) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
