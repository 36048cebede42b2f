/*
 * Creates a ServiceBindViewModel for the stored class, with a SavedStateHandle built from the
 * creation extras. The requested modelClass is not consulted, and the instance is returned through
 * an unchecked cast to T.
 */
package com.drarivel.fusion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import com.taldalio.support.ServiceBindViewModel

class ServiceBindViewModelFactory(private val clazz: Class<*>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // createSavedStateHandle needs the saved-state owner and view-model store owner keys in
        // the extras.
        val handle = extras.createSavedStateHandle()
        return ServiceBindViewModel(clazz, handle) as T
    }

}
