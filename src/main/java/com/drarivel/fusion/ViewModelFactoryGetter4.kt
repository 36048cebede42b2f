/*
 * Zero-argument function returning the owner's default ViewModelProvider.Factory, read from the
 * owner again on every invocation.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModelProvider
import c.o_2
import kotlin.jvm.internal.Lambda

class ViewModelFactoryGetter4(private val owner: o_2) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
