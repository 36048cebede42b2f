/*
 * Exposes the extend state as read-only LiveData, starting at ExtendIdle.
 */
package com.taldalio.tasks.pcExtendMonitor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class PcExtendMonitorViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val _extendState = MutableLiveData<ExtendState>(ExtendIdle())
    val extendState: LiveData<ExtendState> = _extendState

    /**
     * postValue can be called from any thread; the value is set later on the main thread, and
     * rapid posts keep only the last.
     */
    fun setExtendState(info: ExtendState) {
        _extendState.postValue(info)
    }
}
