/*
 * Holds the screen's permission state in LiveData and builds itself through a factory that takes
 * the Application from the creation extras. The coroutine scope is passed to ViewModel as an
 * AutoCloseable, so it is closed when the ViewModel is cleared.
 */
package com.taldalio.camera_streaming

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.taldalio.support.CloseableCoroutineScope

class UiViewModel(
    private val application: Application,
    private val scope: CloseableCoroutineScope = CloseableCoroutineScope()
) : ViewModel(scope as AutoCloseable) {

    private val _permissionState = MutableLiveData(PermissionState.Unknown)

    /**
     * Exposes the mutable state as read-only LiveData, so only updatePermissionState can change
     * it.
     */
    val permissionState: LiveData<PermissionState> = _permissionState

    /**
     * LiveData.setValue must be called on the main thread; called from any other thread it throws.
     */
    fun updatePermissionState(state: PermissionState) = _permissionState.setValue(state)

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Throws IllegalStateException when the extras carry no Application under
                // APPLICATION_KEY.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                return UiViewModel(application) as T
            }
        }
    }

}
