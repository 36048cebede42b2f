/*
 * Returns the owner's ViewModelStore, read on every invoke call.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelStore
import c.o_2

class MainViewModelStore20(
    private val owner: o_2,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
