/*
 * Draws one 85 dp row of the device pager: a device icon, the server name, the device name, a link
 * status with its own icon, a network status, and a "more" button. All text and colours are read
 * from UiState for the given page index. Page 0 counts as connected whenever connectDeviceList is
 * non-empty, while any other page is judged by its entry's connectState. The more button stores
 * the page in selectedDevice, collapses the five expandable flags and then shows the bottom sheet.
 * The caller owns these state objects and shares them with the sheet content, so the sheet opens
 * with that device selected and every section closed.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.fix_font.scaledSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material.ModalBottomSheetState
import timber.log.Timber

/**
 * Holds state owned by the caller; this class only writes to it, from onMoreClick.
 */
class ConnectedPageContent(
    private val uiState: UiState,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val selectedDevice: MutableIntState,
    private val clipboardExpanded: MutableState<Boolean>,
    private val shareByExpanded: MutableState<Boolean>,
    private val sharePhotoExpanded: MutableState<Boolean>,
    private val mirrorConfigExpanded: MutableState<Boolean>,
    private val cameraConfigExpanded: MutableState<Boolean>
) {

    /**
     * Called once per pager page; page must be a valid index into uiState.deviceList, because
     * deviceList[page] is read on every call, page 0 included, and an out-of-range index throws.
     */
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        val isConnected = isConnected(uiState, page)
        // Read only in the branches for pages other than 0.
        val deviceInfoMarshal = uiState.deviceList[page]
        // True only on page 0, and only when a device is connected and the socket report is set;
        // for example, page 2 always shows the network as not connected.
        val isSocketConnected = uiState.connectDeviceList.size != 0 && page == 0 && uiState.socketStateReport

        // The light blue background marks the page 0 row; every other page row is transparent.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(85.dp)
                .background(if (page == 0) Color(0xFFECF1F8) else Color.Transparent),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Red when isConnected holds, grey otherwise, so the page 0 row and the other rows
                // are judged by different rules.
                Icon(
                    painter = painterResource(id = R.drawable.sub_pc_clicked),
                    contentDescription = "deviceInfo",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    tint = if (isConnected) Color(0xFFE6003E) else Color(0xFF4B4C4D)
                )

                Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                    Text(
                        text = uiState.deviceList[page].serverName,
                        color = Color(0xFF4B4C4D),
                        fontSize = scaledSp(15)
                    )
                    Text(
                        text = stringResource(id = R.string.PXIGoDeviceName) +
                            uiState.deviceList[page].deviceName,
                        color = Color(0xFF868789),
                        fontSize = scaledSp(11)
                    )

                    Row {
                        Icon(
                            painter = painterResource(
                                id = if (isConnected) R.drawable.bt_connected else R.drawable.bt_disconnected
                            ),
                            contentDescription = "BTIndicator",
                            modifier = Modifier.padding(end = 5.dp),
                            tint = if (isConnected) Color(0xFF00D33B) else Color(0xFF4B4C4D)
                        )

                        // Picks one of four label cases. Page 0 with a non-empty connectDeviceList
                        // gives BTConnected. Page 0 with an empty list gives BTNotConnect. Another
                        // page with connectState 1 gives ToBeActive, and any other connectState
                        // gives BTNotConnect. On other pages, connectState 1 therefore turns the
                        // icon green while the label reads ToBeActive.
                        Text(
                            text = stringResource(
                                id = if (page == 0 && uiState.connectDeviceList.size != 0) R.string.BTConnected else if (page == 0) R.string.BTNotConnect else {
                                    if (deviceInfoMarshal.connectState == 1) R.string.ToBeActive else R.string.BTNotConnect
                                }
                            ),
                            modifier = Modifier.padding(end = 20.dp),
                            color = if (page == 0 && uiState.connectDeviceList.size != 0) Color(0xFF00D33B) else {
                                // Follows the same case order as the label text: green for
                                // BTConnected, orange for ToBeActive, and grey otherwise.
                                if (page == 0) Color(0xFF4B4C4D) else {
                                    if (deviceInfoMarshal.connectState == 1) Color(0xFFFF8C00) else Color(0xFF4B4C4D)
                                }
                            },
                            fontSize = scaledSp(11)
                        )

                        // The icon and the text after it both depend only on isSocketConnected, so
                        // they change together.
                        Icon(
                            painter = painterResource(
                                id = if (isSocketConnected) R.drawable.wifi_connected else R.drawable.wifi_disconnected
                            ),
                            contentDescription = "NetworkIndicator",
                            modifier = Modifier.padding(end = 5.dp),
                            tint = if (isSocketConnected) Color(0xFF00D33B) else Color(0xFF868789)
                        )

                        Text(
                            text = stringResource(
                                id = if (isSocketConnected) R.string.NetworkConnected else R.string.NetworkNotConnect
                            ),
                            color = if (isSocketConnected) Color(0xFF00D33B) else Color(0xFF868789),
                            fontSize = scaledSp(11)
                        )
                    }
                }
            }

            Box(contentAlignment = Alignment.Center) {
                // Passes the page of this row, so opening the sheet from page 3 sets
                // selectedDevice to 3.
                IconButton(
                    onClick = {
                        onMoreClick(
                            page,
                            scope,
                            selectedDevice,
                            clipboardExpanded,
                            shareByExpanded,
                            sharePhotoExpanded,
                            mirrorConfigExpanded,
                            cameraConfigExpanded,
                            sheetState
                        )
                    },
                    modifier = Modifier
                        .semantics(false) { setManageTag() }
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.more_btn),
                        contentDescription = "manage",
                        tint = Color(0xFF45525D)
                    )
                }
            }
        }
    }

    /**
     * For page 0, connectDeviceList is checked and deviceList is not read; for any other page, the
     * entry's connectState must equal 1 exactly.
     */
    private fun isConnected(uiState: UiState, page: Int): Boolean {
        return if (page == 0) {
            uiState.connectDeviceList.size != 0
        } else {
            val device = uiState.deviceList[page]
            device.connectState == 1
        }
    }

    /**
     * Sets the test tag that UI tests use to find the manage button.
     */
    private fun SemanticsPropertyReceiver.setManageTag() {
        testTag = "ManagePCBtn"
    }

    /**
     * Reads nothing from uiState and uses only the parameters it is given, all of which invoke
     * fills from the constructor.
     */
    private fun onMoreClick(
        page: Int,
        scope: CoroutineScope,
        selectedDevice: MutableIntState,
        clipboardExpanded: MutableState<Boolean>,
        shareByExpanded: MutableState<Boolean>,
        sharePhotoExpanded: MutableState<Boolean>,
        mirrorConfigExpanded: MutableState<Boolean>,
        cameraConfigExpanded: MutableState<Boolean>,
        sheetState: ModalBottomSheetState
    ) {
        // UI Steps
        Timber.tag("UISteps@!").d("""Main_more, { "page": "$page" }""")

        // The selection and the collapsed flags are all assigned before sheetState.show() runs, so
        // they already hold the new values when it is called.
        scope.launch {
            // Set before show() so that the sheet content reads the device of the row that was
            // tapped.
            selectedDevice.intValue = page
            clipboardExpanded.value = false
            shareByExpanded.value = false
            sharePhotoExpanded.value = false
            mirrorConfigExpanded.value = false
            cameraConfigExpanded.value = false
            // show() is a suspend function that returns after the sheet animation, which is why
            // the whole block runs inside scope.launch rather than directly in the click handler.
            sheetState.show()
        }
    }
}
