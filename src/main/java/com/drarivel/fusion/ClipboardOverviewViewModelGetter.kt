/*
 * Builds a ClipboardOverviewViewModel on each call by collecting the owner's view model store and
 * creation extras and the started Koin instance's scope, then passing them with the qualifier and
 * parameters to S4_2.a.
 */
package com.drarivel.fusion

import X3.S4_2
import androidx.lifecycle.ViewModel
import c.o_2
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel
import z2.c_2

// Resolves ClipboardOverviewViewModel through Koin with the owner's view model store and creation extras
class ClipboardOverviewViewModelGetter(
    private val owner: o_2,
    private val qualifier: E7.a_2?,
    private val extrasProducer: (() -> c_2)?,
    private val parameters: (() -> Any)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        val viewModelStore = owner.viewModelStore
        // The producer is consulted only when one was given; otherwise the owner's default extras
        // are used.
        val extras = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
        // Throws IllegalStateException while x7.a_2.b is still null.
        val koin = x7.a_2.b ?: throw IllegalStateException("KoinApplication has not been started")
        val scope = (koin.R as F7.a_2).b
        return S4_2.a(ClipboardOverviewViewModel::class, viewModelStore, null, extras, qualifier, scope, parameters)
    }
}
