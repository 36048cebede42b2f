/*
 * Returns the owner's default ViewModelProvider.Factory. The value is read at invoke time, not
 * captured up front.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelProvider
import c.o_2

class MainViewModelFactory19(
    private val owner: o_2,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
