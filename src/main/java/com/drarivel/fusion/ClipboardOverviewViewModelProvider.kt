/*
 * Supplies a ClipboardOverviewViewModel on demand. Each invoke passes one resolving call the
 * owner's view model store, the chosen creation extras, the optional qualifier, the Koin root
 * scope and the parameters.
 */
package com.drarivel.fusion

import androidx.lifecycle.viewmodel.CreationExtras
import c.o_2
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ClipboardOverviewViewModelProvider(
    private val owner: o_2,
    private val qualifier: Qualifier?,
    private val extrasProducer: Function0<CreationExtras?>?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<ClipboardOverviewViewModel> {
    override fun invoke(): ClipboardOverviewViewModel = W3.k7_2.a(
        ClipboardOverviewViewModel::class,
        owner.viewModelStore,
        null,
        extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras,
        qualifier,
        // root scope of the running Koin application
        ((L8.a_2.b ?: throw IllegalStateException("KoinApplication has not been started")).T as T8.a_2).b,
        parameters,
    )
}
