/*
 * Provides a ViewModelProvider factory that ignores the requested model class and always builds a
 * ServiceBindViewModel from the stored class plus a SavedStateHandle taken from the creation
 * extras, returned through an unchecked cast to T.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.taldalio.support.ServiceBindViewModel

class BindViewModelFactory(private val clazz: Class<*>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        return ServiceBindViewModel(clazz, extras.createSavedStateHandle()) as T
    }
}
