/*
 * Builds the connected page's bottom sheet from MutableState flags that the caller owns; the
 * file-wide opt-in covers the experimental ModalBottomSheetState. Exactly one panel is drawn per
 * composition, picked by the first true flag. Closing goes through resetSelectionState with the
 * same flags and sheetState. Several actions hand checkConnectivity, wrapped by isConnected, to
 * helpers such as shareClipboardToPc, mirrorWithConnectivityCheck, startCameraWithChecks and
 * openGalleryWithChecks, launched on the given scope. The private composables at the end give
 * every panel the same header, titles, how-to text, radio lists and weighted buttons.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.fix_font.scaledSp
import com.drarivel.page.home_page.device_page.DeviceSheetContent
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewContent
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardRecord
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import androidx.paging.compose.LazyPagingItems
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.display_mirror.ResolutionSpecs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The connected page's bottom sheet. It draws one panel, tested in this order: share by,
 * clipboard, mirror options, camera options, share photo; with none of them open it is the
 * manage-PC menu of the selected device. Written from ModalSheetContent.kt.
 */
@Composable
internal fun ColumnScope.ConnectedSheetContent(
    shareByExpanded: MutableState<Boolean>,
    clipboardExpanded: MutableState<Boolean>,
    clipboardItems: LazyPagingItems<ClipboardRecord>,
    clipboardDb: IClipboardRepo,
    uiState: UiState,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    scope: CoroutineScope,
    checkConnectivity: ((Boolean) -> Unit) -> Unit,
    sheetState: ModalBottomSheetState,
    context: Activity,
    selectedDevice: MutableIntState,
    preferenceUtility: PreferenceUtility,
    toastState: MutableState<ToastInfo>,
    resolutionOptions: List<String>,
    onResolutionSelect: (ResolutionSpecs) -> Unit,
    resolutionState: MutableState<String>,
    startMirrorOptions: List<String>,
    onProjectionModeSelect: (Int) -> Boolean,
    selectedStartMirrorState: MutableState<String>,
    onMirror: suspend (Boolean, Boolean) -> Boolean,
    isShowStopMirrorDialog: MutableState<Boolean>,
    startCameraOptions: List<String>,
    selectedStartCameraState: MutableState<String>,
    onStartCamera: (Int, Int) -> Unit,
    unpairDeviceName: MutableState<String>,
    unpairDeviceIndex: MutableIntState,
    isUnpairWarningVisible: MutableState<Boolean>,
    disconnectDeviceName: MutableState<String>,
    disconnectDeviceIndex: MutableIntState,
    isDisconnectPairVisible: MutableState<Boolean>,
    connectDeviceName: MutableState<String>,
    connectDeviceIndex: MutableIntState,
    isConnectPairVisible: MutableState<Boolean>,
) {
    // Closing a panel clears the selection and every panel flag and hides the sheet.
    val close: (String) -> Unit = { event ->
        Timber.tag("UISteps@!")
        Timber.d(event)
        scope.launch {
            // The reset runs in a coroutine, so the log line above is written before any flag or
            // sheet change happens.
            resetSelectionState(
                selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
                cameraConfigExpanded, sheetState
            )
        }
    }
    // The clipboard and camera work runs detached from the sheet's job; its failures are logged.
    val detached = Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, e -> Timber.e(e) }

    // The branches are exclusive. If two flags are true at once, only the earlier one's panel
    // shows; the later flag stays set and comes into view once the earlier one is cleared.
    if (shareByExpanded.value) {
        // Unlike the clipboard and share-photo headers, this close icon gets no test tag.
        SheetHeader(R.string.ThirdPartyShare, "Close", null) { close("ThirdPartyShare_close") }
        Image(painter = painterResource(R.drawable.share_other_apps), contentDescription = null, modifier = Modifier.fillMaxWidth())
        HowTo(R.string.ShareByAppHowTo, 13, Modifier.padding(start = 20.dp, end = 20.dp, bottom = 10.dp))
        Image(
            painter = painterResource(R.drawable.share_by_guide),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 20.dp),
        )
    } else if (clipboardExpanded.value) {
        SheetHeader(R.string.ShareCBFunc, "Close", "CBBtmSheetExitBtn") { close("Clipboard_close") }
        // The send and get sections come as title-plus-how-to pairs, with 20 dp after each how-to
        // before the next section.
        SectionTitle(R.string.SendTextBtn, Modifier.padding(start = 20.dp, top = 10.dp, bottom = 5.dp))
        HowTo(R.string.SendTextHowTo, 13, Modifier.padding(start = 20.dp, end = 20.dp, bottom = 20.dp))
        SectionTitle(R.string.GetTextBtn, Modifier.padding(start = 20.dp, bottom = 5.dp))
        HowTo(R.string.GetTextHowTo, 13, Modifier.padding(start = 20.dp, end = 20.dp, bottom = 20.dp))
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp), horizontalArrangement = Arrangement.Start) {
            // tag = "" still gives this button a test tag, an empty one, because SheetButton skips
            // the tag only for null. The get-text helper is given no connectivity check, unlike
            // the send button beside it.
            SheetButton(
                onClick = {
                    Timber.tag("UISteps@!")
                    Timber.d("GetTextBtn")
                    scope.launch(detached) { copyFromPcToClipboard(context, preferenceUtility, toastState) }
                },
                height = 85,
                tag = "",
            ) { GetTextButtonContent(uiState) }
            // The two buttons have a weight of 1f each, so with this 20 dp gap each takes half of
            // the remaining width.
            Spacer(modifier = Modifier.width(20.dp))
            SheetButton(
                onClick = {
                    Timber.tag("UISteps@!")
                    Timber.d("SendTextBtn")
                    scope.launch(detached) { shareClipboardToPc({ checkConnectivity.isConnected() }, context, toastState) }
                },
                height = 85,
                tag = "",
            ) { SendTextButtonContent(uiState) }
        }
        Divider(modifier = Modifier.padding(20.dp))
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp), horizontalArrangement = Arrangement.Start) {
            SectionTitle(R.string.ShareCBRecordList, Modifier.padding(end = 20.dp))
        }
        ClipboardOverviewContent(clipboardItems, clipboardDb) { }
    } else if (mirrorConfigExpanded.value) {
        // Both option panels scroll inside 20 dp padding, so their buttons stay reachable on short
        // screens.
        Column(modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState())) {
            SectionTitle(R.string.ScreenMirrorFunc, Modifier.fillMaxWidth().padding(bottom = 20.dp), TextAlign.Center)
            SectionTitle(R.string.MirrorResolution)
            RadioOptions(resolutionOptions, resolutionState.value) { option ->
                // The label itself is stored; "720P" and "1080P" pick their spec, anything else
                // the phone's own resolution.
                resolutionState.value = option
                // The label is saved to preferences before onResolutionSelect runs, and the
                // confirm log below reads it back from there. For example, tapping "1080P" stores
                // "1080P" and passes FullHD_1080P.
                preferenceUtility.resolution = option
                onResolutionSelect(
                    when (option) {
                        "720P" -> ResolutionSpecs.HD_720P
                        "1080P" -> ResolutionSpecs.FullHD_1080P
                        else -> ResolutionSpecs.Origin
                    }
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            SectionTitle(R.string.ProjectionSetup)
            // Options are matched against the localised strings, so any other label falls back to
            // mode 0. The radio moves only when onProjectionModeSelect returns true; on false the
            // previous choice stays checked.
            RadioOptions(startMirrorOptions, selectedStartMirrorState.value) { option ->
                val mode = when (option) {
                    context.getString(R.string.ProjectToWindow) -> 0
                    context.getString(R.string.ProjectToVirtualCam) -> 1
                    else -> 0
                }
                if (onProjectionModeSelect(mode)) selectedStartMirrorState.value = option
            }
            Spacer(modifier = Modifier.height(20.dp))
            Row {
                // Unlike the camera confirm, this leaves mirrorConfigExpanded set and launches on
                // the scope's own context, not the detached one. mirrorWithConnectivityCheck is
                // also given the stop-mirror dialog flag and onMirror.
                SheetButton(
                    onClick = {
                        Timber.tag("UISteps@!").d(
                            "MirrorOption_confirm, { \"resolution\": \"${preferenceUtility.resolution}\",  \"projectionMode\": \"${selectedStartMirrorState.value}\", }"
                        )
                        scope.launch {
                            mirrorWithConnectivityCheck(
                                { checkConnectivity.isConnected() }, isShowStopMirrorDialog, onMirror,
                                preferenceUtility, context, toastState
                            )
                        }
                    },
                    height = 44,
                    tag = null,
                ) { ConfirmLabel() }
                Spacer(modifier = Modifier.width(15.dp))
                // Cancel clears only this panel's flag and does not hide the sheet. The sheet then
                // shows the next true flag's panel, or the manage-PC menu when none is set.
                SheetButton(
                    onClick = {
                        Timber.tag("UISteps@!")
                        Timber.d("MirrorOption_cancel")
                        mirrorConfigExpanded.value = false
                    },
                    height = 44,
                    tag = null,
                ) { CancelLabel() }
            }
        }
    } else if (cameraConfigExpanded.value) {
        // This panel has the same layout as the mirror panel, without the resolution list.
        Column(modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState())) {
            SectionTitle(R.string.ShareCamBtn, Modifier.fillMaxWidth().padding(bottom = 20.dp), TextAlign.Center)
            SectionTitle(R.string.ProjectionSetup)
            RadioOptions(startCameraOptions, selectedStartCameraState.value) { option ->
                // Camera modes are 2 (window) and 3 (virtual camera), apart from the mirror's 0 and 1.
                val mode = when (option) {
                    context.getString(R.string.ProjectToWindow) -> 2
                    context.getString(R.string.ProjectToVirtualCam) -> 3
                    else -> 3
                }
                // An unknown label falls back to 3 here but to 0 in the mirror list. In both lists
                // the radio moves only if onProjectionModeSelect accepts the mode.
                if (onProjectionModeSelect(mode)) selectedStartCameraState.value = option
            }
            Spacer(modifier = Modifier.height(20.dp))
            Row {
                // The panel flag is cleared before the camera start is launched, so the sheet
                // switches away at once while startCameraWithChecks runs detached.
                SheetButton(
                    onClick = {
                        Timber.tag("UISteps@!").d("MirrorOption_confirm, { \"projectionMode\": \"${selectedStartCameraState.value}\" }")
                        cameraConfigExpanded.value = false
                        scope.launch(detached) {
                            startCameraWithChecks({ checkConnectivity.isConnected() }, context, onStartCamera, preferenceUtility, toastState)
                        }
                    },
                    height = 44,
                    tag = null,
                ) { ConfirmLabel() }
                Spacer(modifier = Modifier.width(15.dp))
                // As with the mirror cancel, only this panel's flag is cleared.
                SheetButton(
                    onClick = {
                        Timber.tag("UISteps@!")
                        Timber.d("CameraOption_cancel")
                        cameraConfigExpanded.value = false
                    },
                    height = 44,
                    tag = null,
                ) { CancelLabel() }
            }
        }
    } else if (sharePhotoExpanded.value) {
        SheetHeader(R.string.SharePhotosBtn, "Close", "sharePhotoExpandExitBtn") { close("SharePhotoExpand_close") }
        HowTo(R.string.DiagHowToShare, 15, Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 20.dp))
        Image(
            painter = painterResource(R.drawable.share_photo_expanded),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 20.dp),
        )
        // openGalleryWithChecks receives the selection, every panel flag and sheetState, which is
        // the same set that close passes to resetSelectionState. It also gets the connectivity
        // check, the activity and the toast state, and it is launched on scope without the
        // detached context.
        Button(
            onClick = {
                scope.launch {
                    openGalleryWithChecks(
                        { checkConnectivity.isConnected() }, selectedDevice, clipboardExpanded, shareByExpanded,
                        sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded, sheetState, context, toastState
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(0.5f).height(44.dp).align(Alignment.CenterHorizontally),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
            contentPadding = PaddingValues(5.dp),
        ) {
            Text(text = stringResource(R.string.BtnToSharePic), color = Color.White, fontSize = scaledSp(15))
        }
        Spacer(modifier = Modifier.height(20.dp))
    } else {
        // The manage-PC menu is the device page's sheet, for the device selected here.
        DeviceSheetContent(
            selectedDevice, uiState, context, scope, sheetState, unpairDeviceName, unpairDeviceIndex,
            isUnpairWarningVisible, disconnectDeviceName, disconnectDeviceIndex, isDisconnectPairVisible,
            connectDeviceName, connectDeviceIndex, isConnectPairVisible
        )(this)
    }
}

/** A panel's centred title with the close icon at its top end. */
@Composable
private fun SheetHeader(title: Int, closeDescription: String, closeTag: String?, onClose: () -> Unit) {
    // The title spans the full width and is centred, and the icon is aligned over it at the top
    // end, so the title stays centred on the sheet whatever the icon's size.
    Box(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(title),
            modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
            color = Color(0xFF212122),
            fontSize = scaledSp(15),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        // Padding comes before size and clickable, so the touch area is the 24 dp icon alone. The
        // test tag is added only for a non-null closeTag.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = closeDescription,
            modifier = Modifier.align(Alignment.TopEnd).padding(top = 20.dp, end = 20.dp).size(24.dp)
                .let { if (closeTag != null) it.semantics { testTag = closeTag } else it }
                .clickable(onClick = onClose),
            tint = Color.Gray,
        )
    }
}

/**
 * A null textAlign leaves the Text's default alignment; only the mirror and camera panel titles
 * pass Center.
 */
@Composable
private fun SectionTitle(text: Int, modifier: Modifier = Modifier, textAlign: TextAlign? = null) {
    Text(
        text = stringResource(text),
        modifier = modifier,
        color = Color(0xFF212122),
        fontSize = scaledSp(15),
        fontWeight = FontWeight.Bold,
        textAlign = textAlign,
    )
}

/**
 * fillMaxWidth is added after the caller's modifier, so the caller's padding applies first and the
 * justified text fills the width left inside it.
 */
@Composable
private fun HowTo(text: Int, size: Int, modifier: Modifier) {
    Text(
        text = stringResource(text),
        modifier = modifier.fillMaxWidth(),
        color = Color(0xFF868789),
        fontSize = scaledSp(size),
        textAlign = TextAlign.Justify,
    )
}

/** One radio row per option; tapping the row or its radio selects the option. */
@Composable
private fun RadioOptions(options: List<String>, selected: String, onSelect: (String) -> Unit) {
    // Selection is plain string equality with selected. A stored value that matches no option
    // leaves every radio unchecked, and duplicate labels would be checked together.
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // clickable comes before padding, so the 8 dp padding around each row is part of its touch
        // area.
        options.forEach { option ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onSelect(option) }.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The radio and its row both call onSelect with the same option; whether the
                // choice sticks is up to the caller's callback.
                RadioButton(
                    selected = option == selected,
                    onClick = { onSelect(option) },
                    modifier = Modifier.size(30.dp),
                    colors = RadioButtonDefaults.colors(selectedColor = Color(0xFFE6003E)),
                )
                Text(text = option, color = Color(0xFF71717A), fontSize = scaledSp(16), fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * weight(1f) splits the row's width evenly among the SheetButtons in it. A null tag adds no
 * semantics, while any other string becomes the test tag.
 */
@Composable
private fun RowScope.SheetButton(onClick: () -> Unit, height: Int, tag: String?, content: @Composable RowScope.() -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.weight(1f).height(height.dp).let { if (tag != null) it.semantics { testTag = tag } else it },
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
        content = content,
    )
}

/**
 * The confirm and cancel labels are shared by the mirror and camera panels.
 */
@Composable
private fun ConfirmLabel() = Text(text = stringResource(R.string.ConfirmBtn), color = Color.Black, fontSize = scaledSp(15))

@Composable
private fun CancelLabel() = Text(text = stringResource(R.string.CancelBtn), color = Color.Black, fontSize = scaledSp(15))
