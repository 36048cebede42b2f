/*
 * Supplies the owner's ViewModelStore, looked up at invoke time.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelStore
import c.o_2

class MainViewModelStore14(
    private val owner: o_2,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
