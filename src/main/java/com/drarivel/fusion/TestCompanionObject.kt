/*
 * Holds process-wide Compose state for the activity's UI. Each companion field is a snapshot state
 * object, so any code can change a flag and composables that read it recompose. Fields declared
 * var can be replaced with a new state object, while val fields always keep the same one.
 */
package com.drarivel.fusion

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.drarivel.page.component.custom.split_mode_warning_info.SplitModeWarningInfo
import com.drarivel.page.component.custom.streaming_error_info.StreamingErrorInfo
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

internal class TestCompanionObject {
    companion object {
        var preparing: MutableState<Boolean> = mutableStateOf(false)

        var connecting: MutableState<Boolean> = mutableStateOf(false)

        var has_focus: MutableState<Boolean> = mutableStateOf(true)

        var clipboardUpdatedDone: MutableState<Boolean> = mutableStateOf(false)

        var pauseFlag: MutableState<Boolean> = mutableStateOf(false)

        /**
         * MutableIntState stores the Int without boxing.
         */
        var lens_facing: MutableIntState = mutableIntStateOf(1)

        var pip_mode: MutableState<Boolean> = mutableStateOf(false)

        val showQrCodeScanner: MutableState<Boolean> = mutableStateOf(false)

        val toastInfo: MutableState<ToastInfo> = mutableStateOf(ToastInfo(ToastTypeKey.Default, ""))

        val inBackground: MutableState<Boolean> = mutableStateOf(false)

        /**
         * Both dialog states start with false and an empty message, and each is replaced as a
         * whole value.
         */
        val showStreamingErrorDialog: MutableState<StreamingErrorInfo> =
            mutableStateOf(StreamingErrorInfo(false, ""))

        val showSplitModeWarningDialog: MutableState<SplitModeWarningInfo> =
            mutableStateOf(SplitModeWarningInfo(false, ""))
    }
}
