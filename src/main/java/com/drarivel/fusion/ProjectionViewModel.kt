/*
 * Keeps one Parcelable in a LiveData Bundle under the key "value", so observers see each change
 * and the value outlives configuration changes. storeValue replaces the bundle, and loadValue
 * reads it back as a given class.
 */
package com.drarivel.fusion

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.CreationExtras
import com.taldalio.support.CloseableCoroutineScope

class ProjectionViewModel(
    private val application: PxigoApplication,
    private val scope: CloseableCoroutineScope = CloseableCoroutineScope(),
) : ViewModel(viewModelScope = scope) {
    companion object {
        /**
         * The application is taken from CreationExtras. checkNotNull throws if it is absent, and
         * the cast throws if it is not a PxigoApplication.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                return ProjectionViewModel(
                    application = checkNotNull(extras[APPLICATION_KEY]) as PxigoApplication
                ) as T
            }
        }
    }

    /**
     * Starts as Bundle.EMPTY, so loadValue returns null before the first storeValue.
     */
    private val _data = MutableLiveData<Bundle>(Bundle.EMPTY)

    val data: LiveData<Bundle> = _data

    fun <T: Parcelable> loadValue(clazz: Class<T>): T? {
        // On API 33 and later, the class-checked getParcelable is used. Older versions fall back
        // to the untyped call and rely on the caller's type argument.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) data.value?.getParcelable("value", clazz) else data.value?.getParcelable("value")
    }

    fun storeValue(value: Parcelable) {
        // Setting value directly requires the main thread. Each call swaps in a fresh Bundle, so
        // observers always receive a new object.
        _data.value = Bundle().apply {
            putParcelable("value", value)
        }
    }
}
