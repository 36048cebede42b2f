/*
 * Returns the owner's ViewModelStore, fetched fresh on each invoke.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelStore
import c.o_2

class MainViewModelStore17(
    private val owner: o_2,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
