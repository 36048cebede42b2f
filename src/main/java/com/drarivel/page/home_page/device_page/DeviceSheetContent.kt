/*
 * Builds the contents of a modal bottom sheet for managing one device from a list, choosing one of
 * four menus from the selected index and that device's connect state. Every menu has a header with
 * a close icon that hides the sheet, followed by action rows for activate, disconnect and unpair.
 * Tapping a row copies the selected device's serverName and index into state holders owned by the
 * caller, sets the flag that shows the matching warning dialog, and then hides the sheet. Some
 * rows first check uiState.startScanCheck and post a warning toast instead of opening a dialog.
 * Extension functions at the end give each button a fixed semantics label.
 */
package com.drarivel.page.home_page.device_page

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.drarivel.page.component.fix_font.scaledSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The opt-in is needed because ModalBottomSheetState is an experimental Material API. The
 * constructor takes three groups of name, index and show-flag holders, one group for each warning
 * dialog, plus selectedDevice. This class only writes those holders, so whoever passes them in
 * decides what the dialogs do.
 */
@OptIn(ExperimentalMaterialApi::class)
class DeviceSheetContent(
    private val selectedDevice: MutableIntState,
    private val uiState: UiState,
    private val context: Activity,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val removeDeviceName: MutableState<String>,
    private val removeDeviceIndex: MutableIntState,
    private val showRemoveDeviceWarningDialog: MutableState<Boolean>,
    private val disconnectDeviceName: MutableState<String>,
    private val disconnectDeviceIndex: MutableIntState,
    private val showDisconnectDeviceWarningDialog: MutableState<Boolean>,
    private val connectDeviceName: MutableState<String>,
    private val connectDeviceIndex: MutableIntState,
    private val showConnectDeviceWarningDialog: MutableState<Boolean>,
) {

    /** Content of the ModalBottomSheetLayout sheet. */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // A selection of 0 picks the menu from the lists rather than from one device. If
        // connectDeviceList is non-empty, the menu with disconnect is shown; otherwise the
        // unpair-only menu is shown when deviceList has entries. When both lists are empty, the
        // sheet renders nothing. In both menus the row handlers later read deviceList[0].
        if (selectedDevice.intValue == 0) {
            if (uiState.connectDeviceList.isNotEmpty()) {
                SheetMenuWithDisconnect()
            } else {
                // No connected device
                if (uiState.deviceList.isNotEmpty()) {
                    SheetMenuWithoutDisconnect()
                }
            }
        } else if (selectedDevice.intValue != -1) {
            // A connected device can also be disconnected.
            if (uiState.deviceList[selectedDevice.intValue].connectState == 1) {
                // A selection of -1 renders nothing. Any other nonzero value is used directly as a
                // deviceList index, so it must be in bounds. A connectState of exactly 1 selects
                // the menu with activate, disconnect and unpair rows; any other value selects the
                // menu with activate and unpair only.
                SheetMenuDeviceActive()
            } else {
                SheetMenuDeviceDeactivative()
            }
        }
    }

    /** Sheet menu when no device is connected. **/
    @Composable
    private fun SheetMenuWithoutDisconnect() {
        // Header plus a single unpair row, guarded by the scan check.
        Column(Modifier) {
            // The title fills the full width and is centered, while the close icon is aligned to
            // TopEnd inside the same Box. The icon therefore overlaps the title's right edge
            // instead of pushing the title off center.
            Box {
                Text(
                    text = stringResource(R.string.ManagePC),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 20.dp),
                    color = Color(0xFF212122),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    modifier = Modifier
                        .padding(top = 20.dp, end = 20.dp, bottom = 20.dp)
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                        .semantics(mergeDescendants = false) {
                            // This runs before clickable in the modifier chain and sets a fixed
                            // contentDescription on this node, next to the icon's own "Close"
                            // description.
                            this.setExitSemantics()
                        }
                        .clickable {
                            // hide() is a suspend call that animates the sheet closed, so it is
                            // launched in the passed-in scope rather than called from the click
                            // lambda.
                            scope.launch { sheetState.hide() }
                        },
                    tint = Color.DarkGray,
                )
            }

            // Forget called unpair
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp)
                    .semantics(mergeDescendants = false) {
                        // With mergeDescendants set to false, the row's label is applied to the
                        // row node itself, and the icon and text keep their own semantics.
                        this.setUnpairSemantics()
                    }
                    .clickable {
                        // While a scan is running, this shows a toast and hides the sheet;
                        // otherwise it records device deviceList[selectedDevice] for the remove
                        // dialog.
                        openWarningDialogUnlessScanning(
                            removeDeviceName,
                            removeDeviceIndex,
                            showRemoveDeviceWarningDialog,
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The red tint sets the destructive unpair action apart from the grey disconnect
                // and activate icons.
                Icon(
                    painter = painterResource(R.drawable.remove_device),
                    contentDescription = "forget",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    tint = Color.Red,
                )
                Text(
                    text = stringResource(R.string.UnpairOption),
                    color = Color(0xFF4B4C4D),
                    fontSize = scaledSp(15),
                )
            }
        }
    }

    /** Sheet menu when a device is connected. **/
    @Composable
    private fun SheetMenuWithDisconnect() {
        // This is the same header as the other menus, with a disconnect row added above unpair.
        // Both rows go through the scan check, so neither dialog opens while startScanCheck is
        // true.
        Column(Modifier) {
            Box {
                Text(
                    text = stringResource(R.string.ManagePC),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 20.dp),
                    color = Color(0xFF212122),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    modifier = Modifier
                        .padding(top = 20.dp, end = 20.dp, bottom = 20.dp)
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                        .semantics(mergeDescendants = false) {
                            this.setExitSemantics()
                        }
                        .clickable {
                            scope.launch { sheetState.hide() }
                        },
                    tint = Color.DarkGray,
                )
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp)
                    .semantics(mergeDescendants = false) {
                        this.setDisconnectSemantics()
                    }
                    .clickable {
                        // This writes to the disconnect holders, so only
                        // showDisconnectDeviceWarningDialog is raised. The remove and connect
                        // flags stay as they were.
                        openWarningDialogUnlessScanning(
                            disconnectDeviceName,
                            disconnectDeviceIndex,
                            showDisconnectDeviceWarningDialog,
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.disconnect),
                    contentDescription = "disable",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    tint = Color(0xFF4B4C4D),
                )
                Text(
                    text = stringResource(R.string.DisconnectOption),
                    color = Color(0xFF4B4C4D),
                    fontSize = scaledSp(15),
                )
            }

            // Forget called unpair
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp)
                    .semantics(mergeDescendants = false) {
                        this.setUnpairSemantics()
                    }
                    .clickable {
                        openWarningDialogUnlessScanning(
                            removeDeviceName,
                            removeDeviceIndex,
                            showRemoveDeviceWarningDialog,
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.remove_device),
                    contentDescription = "forget",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    tint = Color.Red,
                )
                Text(
                    text = stringResource(R.string.UnpairOption),
                    color = Color(0xFF4B4C4D),
                    fontSize = scaledSp(15),
                )
            }
        }
    }

    /**
     * Menu for a nonzero selection whose connectState is not 1. The activate row goes through the
     * scan check, but the unpair row calls openWarningDialog directly.
     */
    @Composable
    private fun SheetMenuDeviceDeactivative() {
        Column(Modifier) {
            Box {
                Text(
                    text = stringResource(R.string.ManagePC),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 20.dp),
                    color = Color(0xFF212122),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    modifier = Modifier
                        .padding(top = 20.dp, end = 20.dp, bottom = 20.dp)
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                        .semantics(mergeDescendants = false) {
                            this.setExitSemantics()
                        }
                        .clickable {
                            scope.launch { sheetState.hide() }
                        },
                    tint = Color.DarkGray,
                )
            }

            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp)
                    .semantics(mergeDescendants = false) {
                        // The activate label is shared with the active-device menu, so both menus
                        // expose the same identifier for this row.
                        this.setActivateSemantics()
                    }
                    .clickable(
                        onClick = {
                            openWarningDialogUnlessScanning(
                                connectDeviceName,
                                connectDeviceIndex,
                                showConnectDeviceWarningDialog,
                            )
                        },
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.connect),
                    contentDescription = "enable",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    tint = Color(0xFF4B4C4D),
                )
                Text(
                    text = stringResource(R.string.ActivateOption),
                    color = Color(0xFF4B4C4D),
                    fontSize = scaledSp(15),
                )
            }

            // Forget called unpair
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp)
                    .semantics(mergeDescendants = false) {
                        this.setUnpairSemantics()
                    }
                    .clickable {
                        // Unlike the unpair rows in the selection-0 menus, this calls
                        // openWarningDialog, so the remove dialog opens even while startScanCheck
                        // is true.
                        openWarningDialog(
                            removeDeviceName,
                            removeDeviceIndex,
                            showRemoveDeviceWarningDialog,
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.remove_device),
                    contentDescription = "forget",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    tint = Color.Red,
                )
                Text(
                    text = stringResource(R.string.UnpairOption),
                    color = Color(0xFF4B4C4D),
                    fontSize = scaledSp(15),
                )
            }
        }
    }

    /**
     * Menu for a nonzero selection whose connectState equals 1. Only the activate row is guarded
     * by the scan check. Disconnect and unpair open their dialogs directly.
     */
    @Composable
    private fun SheetMenuDeviceActive() {
        Column(Modifier) {
            Box {
                Text(
                    text = stringResource(R.string.ManagePC),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 20.dp, bottom = 20.dp
                        ),
                    color = Color(0xFF212122),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    modifier = Modifier
                        .padding(top = 20.dp, end = 20.dp, bottom = 20.dp)
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                        .semantics(mergeDescendants = false) {
                            this.setExitSemantics()
                        }
                        .clickable {
                            scope.launch { sheetState.hide() }
                        },
                    tint = Color.DarkGray,
                )
            }

            // The activate row is still offered here although connectState is 1, and it still
            // passes through the scan check.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp)
                    .semantics(mergeDescendants = false) {
                        this.setActivateSemantics()
                    }
                    .clickable(
                        onClick = {
                            openWarningDialogUnlessScanning(
                                connectDeviceName,
                                connectDeviceIndex,
                                showConnectDeviceWarningDialog,
                            )
                        },
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.connect),
                    contentDescription = "enable",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    tint = Color(0xFF4B4C4D),
                )
                Text(
                    text = stringResource(R.string.ActivateOption),
                    color = Color(0xFF4B4C4D),
                    fontSize = scaledSp(15),
                )
            }

            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp)
                    .semantics(mergeDescendants = false) {
                        this.setDisconnectSemantics()
                    }
                    .clickable {
                        // This uses the unguarded helper, so during a scan it writes the device
                        // name and index and raises the disconnect flag without showing a toast.
                        openWarningDialog(
                            disconnectDeviceName,
                            disconnectDeviceIndex,
                            showDisconnectDeviceWarningDialog,
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.disconnect),
                    contentDescription = "disable",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    tint = Color(0xFF4B4C4D),
                )
                Text(
                    text = stringResource(R.string.DisconnectOption),
                    color = Color(0xFF4B4C4D),
                    fontSize = scaledSp(15),
                )
            }

            // Forget called unpair
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp)
                    .semantics(mergeDescendants = false) {
                        this.setUnpairSemantics()
                    }
                    .clickable {
                        // This is also unguarded. For example, with selection 2 and startScanCheck
                        // true, removeDeviceIndex becomes 2 and the remove dialog flag becomes
                        // true.
                        openWarningDialog(
                            removeDeviceName,
                            removeDeviceIndex,
                            showRemoveDeviceWarningDialog,
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.remove_device),
                    contentDescription = "forget",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    tint = Color.Red,
                )
                Text(
                    text = stringResource(R.string.UnpairOption),
                    color = Color(0xFF4B4C4D),
                    fontSize = scaledSp(15),
                )
            }
        }
    }

    /**
     * Shows a warning toast while a scan is running; otherwise stores the selected device
     * and opens the given warning dialog. The sheet is hidden in both cases.
     */
    private fun openWarningDialogUnlessScanning(
        deviceName: MutableState<String>,
        deviceIndex: MutableIntState,
        showWarningDialog: MutableState<Boolean>,
    ) {
        // While startScanCheck is true, none of the three holders passed in are touched. The
        // previous name, index and flag values stay as they were, and only the toast is posted.
        if (uiState.startScanCheck) {
            // A new ToastInfo is assigned to the shared TestCompanionObject.toastInfo holder. It
            // carries the warning type and the DiagOngoingJobs text, resolved through the Activity
            // because this is not composable code and cannot call stringResource.
            TestCompanionObject.toastInfo.value = ToastInfo(
                ToastTypeKey.Warning,
                context.getString(R.string.DiagOngoingJobs)
            )
        } else {
            // The name is read from deviceList at the current selection when the click happens,
            // not when the sheet was composed. If the list changed in between, the name comes from
            // the new list.
            deviceName.value = uiState.deviceList[selectedDevice.intValue].serverName
            deviceIndex.intValue = selectedDevice.intValue
            // The flag is written last, after the name and index. All three writes happen in the
            // same click handler before the next recomposition, so the dialog shown by this flag
            // sees the values for this device.
            showWarningDialog.value = true
        }
        // The hide is launched in both branches. For example, with a scan running, the user sees
        // the toast and the sheet closes, with no dialog. This function returns at once; the
        // coroutine finishes the animation.
        scope.launch { sheetState.hide() }
    }

    /** Stores the selected device, opens the given warning dialog and hides the sheet. */
    private fun openWarningDialog(
        deviceName: MutableState<String>,
        deviceIndex: MutableIntState,
        showWarningDialog: MutableState<Boolean>,
    ) {
        // This path has no scan check and no toast. It repeats the else branch of
        // openWarningDialogUnlessScanning, so any change to how a device is recorded must be made
        // in both helpers.
        deviceName.value = uiState.deviceList[selectedDevice.intValue].serverName
        deviceIndex.intValue = selectedDevice.intValue
        showWarningDialog.value = true
        // The sheet is hidden after the dialog flag is set, so the dialog can appear while the
        // sheet is still animating closed.
        scope.launch { sheetState.hide() }
    }
}

/**
 * Semantics of the exit button.
 */
private fun SemanticsPropertyReceiver.setExitSemantics() {
    // This is a fixed, non-localized label, unlike the stringResource texts shown on screen. It is
    // set on the close icon in all four menus.
    contentDescription = "ManagePCExitBtn"
}

/**
 * Semantics of the disconnect button.
 */
private fun SemanticsPropertyReceiver.setDisconnectSemantics() {
    // This label is used for the disconnect row in both menus that offer disconnect.
    contentDescription = "ManagePCDisconnectBtn"
}

/**
 * Semantics of the unpair button.
 */
private fun SemanticsPropertyReceiver.setUnpairSemantics() {
    // This label is shared by the unpair row in every menu, so the four rows cannot be told apart
    // by this label alone.
    contentDescription = "ManagePCUnpairBtn"
}

/**
 * Semantics of the activate button.
 */
private fun SemanticsPropertyReceiver.setActivateSemantics() {
    // This label is shared by the activate rows in the active and inactive device menus.
    contentDescription = "ManagePCActivateBtn"
}
