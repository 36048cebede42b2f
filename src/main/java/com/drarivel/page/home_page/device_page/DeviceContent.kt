/*
 * Lays out the device page's PC list from UiState: deviceList gives the rows, while
 * connectDeviceList and socketStateReport decide what the first row reports. Each row's more
 * button writes the row index into selectedDevice and then launches deviceSheetStateUpdate with
 * sheetState on the given scope, so the sheet that opens can read which PC it manages. The caller
 * owns scope, sheetState and selectedDevice; the only state written here is selectedDevice.
 */
package com.drarivel.page.home_page.device_page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.fix_font.scaledSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The host PC list card of the device page: a prompt row while no PC is known, else one row per
 * PC with its Bluetooth and network state and a button that opens the manage sheet for it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DeviceContent(
    uiState: UiState,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    selectedDevice: MutableIntState,
) {
    // The list scrolls with a scroll state remembered across recompositions, so a long list keeps
    // its position when UiState changes.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(15.dp))
        // This is the title row; the 15 dp bottom padding on its text spaces it from the white
        // list card.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text(
                text = stringResource(R.string.HostPCList),
                modifier = Modifier.padding(start = 20.dp, bottom = 15.dp),
                color = Color(0xFF212122),
                fontSize = scaledSp(15),
                fontWeight = FontWeight.ExtraBold,
            )
        }
        Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
            // With an empty deviceList only the add-host prompt is drawn, so no row, divider or
            // more button exists for selectedDevice to point at.
            if (uiState.deviceList.size == 0) {
                Row(
                    modifier = Modifier.fillMaxWidth().background(Color(0xFFEEF2FF)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.info),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = Color(0xFF596FC0),
                    )
                    // The text is fixed at 40 dp and centred vertically within that height, so the
                    // prompt row is 40 dp tall beside the 30 dp icon. Its background matches the
                    // row's.
                    Text(
                        text = stringResource(R.string.AddHostPrompt),
                        modifier = Modifier.fillMaxWidth().height(40.dp).background(Color(0xFFEEF2FF))
                            .wrapContentHeight(Alignment.CenterVertically).padding(start = 10.dp),
                        color = Color(0xFF596FC0),
                        fontSize = scaledSp(16),
                    )
                }
            } else {
                // index is both the row's position in deviceList and the value written to
                // selectedDevice.
                uiState.deviceList.forEachIndexed { index, device ->
                    // Row 0 is the current PC: it counts as connected while connectDeviceList is
                    // not empty. Any other row counts as connected when its connectState is 1.
                    val first = index == 0
                    val connected = if (first) uiState.connectDeviceList.size != 0 else device.connectState == 1
                    // The network state only lights on row 0, and there only when
                    // connectDeviceList is non-empty and socketStateReport is true. For example,
                    // with connectDeviceList empty it stays off even if socketStateReport is true.
                    val socketConnected = first && uiState.connectDeviceList.size != 0 && uiState.socketStateReport
                    // Padding comes before background, so the highlight of row 0 covers only the
                    // area inside the 10 dp padding, and the outer margin shows the card's white.
                    Row(
                        modifier = Modifier.fillMaxWidth().height(85.dp)
                            .padding(horizontal = 10.dp, vertical = 10.dp)
                            .background(if (first) Color(0xFFECF1F8) else Color.White),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            // When connected, the icon is tinted with the same colour as the top
                            // bar's default background; otherwise it takes the server name's text
                            // colour.
                            Icon(
                                painter = painterResource(R.drawable.sub_pc_clicked),
                                contentDescription = "deviceInfo",
                                modifier = Modifier.padding(horizontal = 20.dp),
                                tint = if (connected) Color(0xFFE6003E) else Color(0xFF4B4C4D),
                            )
                            Column(verticalArrangement = Arrangement.spacedBy(5.dp), horizontalAlignment = Alignment.Start) {
                                Text(text = device.serverName, color = Color(0xFF4B4C4D), fontSize = scaledSp(15))
                                Text(
                                    text = stringResource(R.string.PXIGoDeviceName) + device.deviceName,
                                    color = Color(0xFF868789),
                                    fontSize = scaledSp(11),
                                )
                                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                                    // Unlike the text beside it, this icon does not tell row 0
                                    // apart: any connected row shows the connected Bluetooth icon.
                                    Icon(
                                        painter = painterResource(if (connected) R.drawable.bt_connected else R.drawable.bt_disconnected),
                                        contentDescription = "BTIndicator",
                                        modifier = Modifier.padding(end = 5.dp),
                                        tint = if (connected) Color(0xFF00D33B) else Color(0xFF4B4C4D),
                                    )
                                    // There are three cases: row 0 when connected reads
                                    // BTConnected, any other connected row reads ToBeActive, and
                                    // every unconnected row reads BTNotConnect. For example, row 2
                                    // with connectState 1 reads ToBeActive. The colour follows the
                                    // same three cases.
                                    Text(
                                        text = stringResource(
                                            if (first && connected) R.string.BTConnected
                                            else if (connected) R.string.ToBeActive
                                            else R.string.BTNotConnect
                                        ),
                                        modifier = Modifier.padding(end = 20.dp),
                                        color = if (first && connected) Color(0xFF00D33B)
                                        else if (connected) Color(0xFFFF8C00)
                                        else Color(0xFF4B4C4D),
                                        fontSize = 11.sp,
                                    )
                                    // Both this icon and the label below depend only on
                                    // socketConnected, so rows other than row 0 always show the
                                    // not-connected network state.
                                    Icon(
                                        painter = painterResource(if (socketConnected) R.drawable.wifi_connected else R.drawable.wifi_disconnected),
                                        contentDescription = "NetworkIndicator",
                                        modifier = Modifier.padding(end = 5.dp),
                                        tint = if (socketConnected) Color(0xFF00D33B) else Color(0xFF868789),
                                    )
                                    Text(
                                        text = stringResource(if (socketConnected) R.string.NetworkConnected else R.string.NetworkNotConnect),
                                        color = if (socketConnected) Color(0xFF00D33B) else Color(0xFF868789),
                                        fontSize = 11.sp,
                                    )
                                }
                            }
                        }
                        Box(contentAlignment = Alignment.TopStart) {
                            // Timber.tag applies only to the next log call, here the Timber.d
                            // line. selectedDevice is written before the sheet update is launched,
                            // so the sheet's content already sees the chosen index when it opens.
                            // Every row's button carries the same test tag.
                            IconButton(
                                onClick = {
                                    Timber.tag("UISteps@!")
                                    Timber.d("PairedHostList_more, { \"deviceIndex\": \"$index\" }")
                                    selectedDevice.intValue = index
                                    scope.launch { deviceSheetStateUpdate(sheetState) }
                                },
                                modifier = Modifier.semantics { testTag = "CheckAllMangePCBtn" },
                            ) {
                                DeviceMoreIcon()
                            }
                        }
                    }
                    // A divider between rows, none after the last.
                    if (index + 1 != uiState.deviceList.size) {
                        // A thickness of 0.dp equals Dp.Hairline, which Material's Divider draws
                        // as a single physical pixel rather than nothing.
                        Divider(modifier = Modifier.padding(horizontal = 10.dp), thickness = 0.dp)
                    }
                }
            }
        }
    }
}
