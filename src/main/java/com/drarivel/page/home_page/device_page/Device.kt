/*
 * Hosts the device management screen: remembered Compose state holds the selected device and, for
 * each warning dialog, a visibility flag plus the device name and index it applies to. A dialog is
 * composed only while its flag is true, and each dialog's callback writes the boolean it reports
 * back into that flag, so reporting false hides it. The same flag, name and index holders are
 * passed to DeviceSheetContent inside a modal bottom sheet, and DeviceContent shares the
 * selection, sheet state and coroutine scope.
 */
package com.drarivel.page.home_page.device_page

import android.app.Activity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.ConnectDeviceWarningDialog
import com.drarivel.page.component.DisconnectDeviceWarningDialog
import com.drarivel.page.component.RemoveDeviceWarningDialog
import com.drarivel.page.component.StopCurrentTaskWarningDialog

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Device(
    navController: NavController,
    uiState: UiState
) {
    // The cast requires this composable to run where the local context is an Activity itself; any
    // other context makes the cast throw.
    val activity = LocalContext.current as Activity

    // Tied to this composition, so coroutines launched through it by the sheet or content are
    // cancelled when Device leaves the screen.
    val scope = rememberCoroutineScope()
    // -1 means no device is selected; both the sheet content and the main content read and change
    // this same holder.
    val selectedDeviceIndex = remember { mutableIntStateOf(-1) }

    val showStopTaskDialog = remember { mutableStateOf(false) }

    if (showStopTaskDialog.value) {
        StopCurrentTaskWarningDialog(
            stringResource(R.string.DiagOngoingJobs),
            { showStopTaskDialog.value = it }
        )
    }

    val showSwitchDialog = remember { mutableStateOf(false) }
    // Formatted into the ConfirmSwitch string when the dialog composes, so it has to be filled in
    // before the flag turns true.
    val switchDeviceName = remember { mutableStateOf("") }
    // Stays -1 until a device index is stored; the dialog receives whatever value this holds when
    // it composes.
    val switchDeviceIndex = remember { mutableIntStateOf(-1) }

    if (showSwitchDialog.value) {
        ConnectDeviceWarningDialog(
            stringResource(R.string.ConfirmSwitch, switchDeviceName.value),
            { showSwitchDialog.value = it },
            switchDeviceIndex.intValue,
            uiState,
            navController
        )
    }

    val showDisconnectDialog = remember { mutableStateOf(false) }
    val disconnectDeviceName = remember { mutableStateOf("") }
    val disconnectDeviceIndex = remember { mutableIntStateOf(-1) }

    if (showDisconnectDialog.value) {
        DisconnectDeviceWarningDialog(
            stringResource(R.string.ConfirmDisconnect, disconnectDeviceName.value),
            { showDisconnectDialog.value = it },
            disconnectDeviceIndex.intValue
        )
    }

    val showRemoveDialog = remember { mutableStateOf(false) }
    val removeDeviceName = remember { mutableStateOf("") }
    val removeDeviceIndex = remember { mutableIntStateOf(-1) }

    if (showRemoveDialog.value) {
        // Unlike the other dialogs, closing this one also clears the selection.
        RemoveDeviceWarningDialog(
            stringResource(R.string.ConfirmUnpair, removeDeviceName.value),
            {
                showRemoveDialog.value = it
                // The removed device can no longer stay selected
                selectedDeviceIndex.intValue = -1
            },
            removeDeviceIndex.intValue
        )
    }

    // Starts hidden, so the sheet appears only once something changes this shared state.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)

    // DeviceSheetContent returns a function that is invoked here with the sheet's column scope as
    // its receiver argument.
    ModalBottomSheetLayout(
        sheetContent = {
            DeviceSheetContent(
                selectedDeviceIndex,
                uiState,
                activity,
                scope,
                sheetState,
                removeDeviceName,
                removeDeviceIndex,
                showRemoveDialog,
                disconnectDeviceName,
                disconnectDeviceIndex,
                showDisconnectDialog,
                switchDeviceName,
                switchDeviceIndex,
                showSwitchDialog
            )(this)
        },
        modifier = Modifier.semantics { testTag = "ManagePCBtmSheet" },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
    ) {
        DeviceContent(
            uiState,
            scope,
            sheetState,
            selectedDeviceIndex
        )
    }
}
