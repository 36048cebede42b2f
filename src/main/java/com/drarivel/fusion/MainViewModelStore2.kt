/*
 * Supplies the owner's ViewModelStore, read when invoked, not at construction.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelStore
import c.o_2

class MainViewModelStore2(
    private val owner: o_2,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
