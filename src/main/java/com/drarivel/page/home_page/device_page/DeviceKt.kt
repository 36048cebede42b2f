/*
 * Shows the device page as a modal bottom sheet over the device content and hosts four
 * confirmation dialogs. Each dialog is shown only while its remembered Boolean flag is true, and
 * its callback writes a Boolean back into that flag, so passing false hides it. The connect,
 * disconnect and remove dialogs also have a name string for their message and an Int state that
 * starts at -1. The sheet content gets setters for all three of these values. The selected device
 * index and the sheet state are shared by the sheet and the main content.
 */
package com.drarivel.page.home_page.device_page

import android.app.Activity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.ConnectDeviceWarningDialog
import com.drarivel.page.component.DisconnectDeviceWarningDialog
import com.drarivel.page.component.RemoveDeviceWarningDialog
import com.drarivel.page.component.StopCurrentTaskWarningDialog
import D2.J_2

@Composable
fun Device(navController: J_2, uiState: UiState) {
    // This cast needs the composition to be hosted directly by an Activity; any other context type
    // throws ClassCastException.
    val context = LocalContext.current as Activity
    val coroutineScope = rememberCoroutineScope()
    // -1 means no device is selected; closing the remove dialog puts it back to -1.
    val selectedDeviceIndex = remember { mutableIntStateOf(-1) }
    // The sheet starts hidden, and the same state object goes to both the sheet and the content so
    // either side can show or hide it.
    val modalSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)

    var stopTaskDialog by remember { mutableStateOf(false) }
    if (stopTaskDialog)
        StopCurrentTaskWarningDialog(
            stringResource(R.string.DiagOngoingJobs)
        ) { stopTaskDialog = it }

    var bluetoothSpeakingName by remember { mutableStateOf("") }
    var bluetoothSpeaking by remember { mutableStateOf(false) }
    // The dialog receives intValue as a plain Int read during this composition, so a later change
    // only reaches it after recomposition.
    val onBluetoothSwitch =
        remember { mutableIntStateOf(-1) }

    val connectWarningDialogDo: (Boolean) -> Unit = {
        bluetoothSpeaking = it
    }

    if (bluetoothSpeaking) {
        // Only this dialog also gets uiState and navController.
        ConnectDeviceWarningDialog(
            stringResource(R.string.ConfirmSwitch, bluetoothSpeakingName),
            connectWarningDialogDo,
            onBluetoothSwitch.intValue,
            uiState,
            navController
        )
    }

    var disconnectBluetoothSpeakingName by remember { mutableStateOf("") }
    var disconnectBluetoothSpeaking by remember { mutableStateOf(false) }
    val onDisconnect = remember { mutableIntStateOf(-1) }

    val disconnectWarningDialogDo: (Boolean) -> Unit = {
        disconnectBluetoothSpeaking = it
    }

    // Unlike the remove dialog, closing this one leaves selectedDeviceIndex unchanged.
    if (disconnectBluetoothSpeaking) {
        DisconnectDeviceWarningDialog(
            stringResource(R.string.ConfirmDisconnect, disconnectBluetoothSpeakingName),
            disconnectWarningDialogDo,
            onDisconnect.intValue
        )
    }

    var unbindBluetoothSpeakingName by remember { mutableStateOf("") }
    var unbindBluetoothSpeaking by remember { mutableStateOf(false) }
    val onUnbind = remember { mutableIntStateOf(-1) }

    // Closing the remove dialog also clears the selected device.
    val removeDeviceWarningDialogDo: (Boolean) -> Unit = {
        unbindBluetoothSpeaking = it
        selectedDeviceIndex.intValue = -1
    }

    if (unbindBluetoothSpeaking) {
        RemoveDeviceWarningDialog(
            stringResource(R.string.ConfirmUnpair, unbindBluetoothSpeakingName),
            removeDeviceWarningDialogDo, onUnbind.intValue
        )
    }

    // The sheet content takes its callbacks by position in groups of name setter, Int state and
    // flag setter, in the order remove, disconnect, connect, so reordering them would swap which
    // dialog is fed.
    ModalBottomSheetLayout(
        modifier = Modifier.semantics {
            // This tag lets UI tests find the sheet layout.
            testTag = "ManagePCBtmSheet"
        },
        sheetState = modalSheetState,
        sheetShape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp),
        sheetContent = {
            DevicePageSheetContent(
                selectedDeviceIndex, uiState, context, coroutineScope, modalSheetState,
                { unbindBluetoothSpeakingName = it }, onUnbind,
                { unbindBluetoothSpeaking = it },
                { disconnectBluetoothSpeakingName = it }, onDisconnect,
                { disconnectBluetoothSpeaking = it },
                { bluetoothSpeakingName = it }, onBluetoothSwitch,
                { bluetoothSpeaking = it }
            )
        },
        content = {
            DeviceContent(
                uiState, coroutineScope, modalSheetState, selectedDeviceIndex
            )
        })
}
