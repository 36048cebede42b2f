/*
 * Returns the owner's default ViewModelProvider.Factory. It is looked up each time invoke runs.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelProvider
import c.o_2

class MainViewModelFactory10(
    private val owner: o_2,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
