/*
 * Holds the UI orientation as LiveData that starts at DeviceOrientationUnInit, and exposes only a
 * read-only view to observers.
 */
package com.taldalio.camera_streaming

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class OrientationViewModel: ViewModel() {
    /* private fields */
    private val _uiOrientation: MutableLiveData<DeviceOrientationInfo> = MutableLiveData(DeviceOrientationUnInit)


    /* public interfaces */
    val uiOrientation: LiveData<DeviceOrientationInfo> = _uiOrientation

    /**
     * postValue can be called from any thread; if several values are posted quickly, observers may
     * see only the last one.
     */
    fun setUiOrientation(orientation: DeviceOrientationInfo) { _uiOrientation.postValue(orientation) }

}
