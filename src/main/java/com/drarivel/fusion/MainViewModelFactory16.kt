/*
 * Gives the owner's default ViewModelProvider.Factory. The value is fetched on every invoke call.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelProvider
import c.o_2

class MainViewModelFactory16(
    private val owner: o_2,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
