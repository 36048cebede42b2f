/*
 * Holds the camera streaming screen's state as LiveData that is exposed read-only, with private
 * mutable backers changed only through the setters. Every setter uses postValue, so it may be
 * called from any thread. The new value reaches observers later on the main thread, and values
 * posted in quick succession can collapse to the last one. Only the lens facing is also written to
 * the SavedStateHandle under "lens_facing", so it survives process recreation while the other
 * fields restart from their initial values.
 */
package com.taldalio.camera_streaming

import android.app.PendingIntent
import android.hardware.camera2.CameraCharacteristics
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.taldalio.devstub.GoModuleInfo
import com.taldalio.devstub.GoModuleInfoNoData
import com.taldalio.network.NetworkInformation

class CameraViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    private val _moduleInfo = MutableLiveData<GoModuleInfo>(GoModuleInfoNoData())
    private val _networkInformation = MutableLiveData<NetworkInformation?>()
    private val _streamingType = MutableLiveData<StreamingType>(StreamingType.CameraVirtual)
    /**
     * Restores the saved lens facing and falls back to the back camera when none was saved.
     */
    private val _lensFacing =
        MutableLiveData(savedStateHandle.get<Int>("lens_facing") ?: CameraCharacteristics.LENS_FACING_BACK)
    private val _reportPendingIntent = MutableLiveData<PendingIntent>()
    private val _resInfo = MutableLiveData<ResInfo?>()

    /**
     * Stores the applied module information.
     */
    val moduleInfo: LiveData<GoModuleInfo> = _moduleInfo

    /**
     * Stores the applied network information.
     */
    val networkInfo: LiveData<NetworkInformation?> = _networkInformation

    /**
     * Stores the applied streaming type.
     */
    val streamingType: LiveData<StreamingType> = _streamingType

    /**
     * Stores the lens facing of the active camera.
     */
    val lensFacing: LiveData<Int> = _lensFacing

    /**
     * Stores the pending intent used for reporting.
     */
    val reportPendingIntent: LiveData<PendingIntent> = _reportPendingIntent

    /**
     * Stores the resinfo.
     */
    val resInfo: LiveData<ResInfo?> = _resInfo

    /**
     * Resets to the no-data placeholder rather than null, because moduleInfo holds a non-null
     * type.
     */
    fun clearModuleInfo() {
        _moduleInfo.postValue(GoModuleInfoNoData())
    }

    fun setLensFacing(facing: Int) {
        // The saved state is updated at once, so a recreated model sees the latest facing even if
        // the posted value has not been dispatched yet.
        savedStateHandle["lens_facing"] = facing
        _lensFacing.postValue(facing)
    }

    fun setModuleInfo(info: GoModuleInfo) {
        _moduleInfo.postValue(info)
    }

    fun setNetworkInformation(info: NetworkInformation?) {
        _networkInformation.postValue(info)
    }

    fun setReportPendingIntent(pendingIntent: PendingIntent) {
        _reportPendingIntent.postValue(pendingIntent)
    }

    fun setResInfo(info: ResInfo?) {
        _resInfo.postValue(info)
    }

    fun setStreamingType(type: StreamingType) {
        _streamingType.postValue(type)
    }
}
