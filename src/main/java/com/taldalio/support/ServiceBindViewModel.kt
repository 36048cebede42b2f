/*
 * Keeps an ordered list of Parcelable items as a StateFlow that survives process death through
 * SavedStateHandle. init restores the list from the "type_list" bundle, or starts empty, and
 * registers a provider that writes the current value back under the same key. loadBind, unloadBind
 * and reset each replace the list with a new ArrayList instead of mutating it.
 */
package com.taldalio.support

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * scope is handed to ViewModel as its viewModelScope, so it is closed and its coroutines cancelled
 * when the ViewModel is cleared.
 */
class ServiceBindViewModel<T : Parcelable>(
    private val clazz: Class<T>,
    private val savedStateHandle: SavedStateHandle,
    scope: CloseableCoroutineScope = CloseableCoroutineScope()
) : ViewModel(viewModelScope = scope) {

    private val bindState: MutableStateFlow<ArrayList<T>>

    init {
        var transState = savedStateHandle.get<Bundle>("type_list")
            ?.extractParcelableArrayListExtra<T>(KEY_TYPE_LIST, clazz)

        if (transState == null) transState = ArrayList()
        bindState = MutableStateFlow(transState)

        // register a provider so the bound list is written into the saved state
        savedStateHandle.setSavedStateProvider("type_list") {
            Bundle().apply {
                putParcelableArrayList(KEY_TYPE_LIST, bindState.value)
            }
        }
    }

    val bind = bindState.asStateFlow()

    fun dump() {
        Timber.tag("DEBUG")
            .d("dump($this), state: ${bind.value.joinToString()}")
    }

    fun loadBind(type: T) {
        Timber.tag("DEBUG")
            .d("loadBind($this), $type, current state: ${bind.value.joinToString()}")

        // Removes any equal item and appends the new one, so it moves to the end: [A, B, C] with
        // loadBind(A) becomes [B, C, A].
        val filtered = bindState.value.filter { it != type }.toMutableList()
        filtered.add(type)
        val transState = ArrayList<T>().apply { addAll(filtered.toList()) }

        Timber.tag("DEBUG")
            .d("loadBind($this), new state: ${transState.joinToString()}")
        // StateFlow compares values by equality, so a result equal to the current list, such as
        // loading the item already last, emits nothing.
        bindState.value = transState
    }

    fun reset() {
        bindState.value = ArrayList()
    }

    fun unloadBind(type: T) {
        // Removes every item equal to type; if there is none, the new list equals the old one and
        // is not re-emitted.
        val filtered = bindState.value.filter { it != type }
        Timber.tag("DEBUG")
            .d("unloadBind, new state: ${filtered.joinToString()}")
        val transState = ArrayList<T>().apply { addAll(filtered) }
        bindState.value = transState
    }

    companion object {
        private const val KEY_TYPE_LIST = "BUNDLE_KEY_TYPE_LIST"

        /**
         * Reified T supplies the Class the constructor needs, and the saved-state handle comes
         * from the CreationExtras. The unchecked cast assumes the requested modelClass is
         * ServiceBindViewModel.
         */
        inline fun <reified T : Parcelable> getFactory() =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <V : ViewModel> create(modelClass: Class<V>, extras: CreationExtras): V {
                    return ServiceBindViewModel(
                        T::class.java,
                        savedStateHandle = extras.createSavedStateHandle()
                    ) as V
                }
            }
    }
}
