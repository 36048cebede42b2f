/*
 * Returns the owner's ViewModelStore, reading it each time invoke is called.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelStore
import c.o_2

class MainViewModelStore11(
    private val owner: o_2,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
