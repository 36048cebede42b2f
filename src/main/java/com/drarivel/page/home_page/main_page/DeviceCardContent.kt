/*
 * Builds one page of the device pager as a function object whose invoke receives the page index i
 * and emits nested layout blocks: a card holding an info block (icon, a text block with server
 * name, device name and a status block), followed by a button block. Every value shown is read
 * from UiState at the time invoke runs: page 0 follows connectDeviceList and socketStateReport,
 * while every other page follows connectState of deviceList[i]. The click handler and the
 * semantics lambda are kept by the composer through e0 and reused on later runs. A click calls
 * openMorePage, which, on the shared scope, stores the page in selectedDevice, sets the five
 * expanded flags to false and then calls c() on sheetState.
 */
package com.drarivel.page.home_page.main_page

import B.u_2
import K0.b_2
import R0.J_2
import Y3.U2_2
import Y3.V2_2
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.fix_font.FixFontKt
import com.taldalio.devicedb.DeviceInfoMarshal
import e0.U_2
import h0.y_2
import q0.W_2
import u0.T0_2
import u0.T_2
import u0.q0_2
import x0.V_2
import x0.X_2
import x0.b0_2
import x0.p_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Pager page that shows one device card with its Bluetooth and network state.
class DeviceCardContent(
    private val uiState: UiState,
    private val scope: CoroutineScope,
    private val sheetState: W_2,
    private val selectedDevice: V_2,
    private val clipboardExpanded: X_2,
    private val shareByExpanded: X_2,
    private val sharePhotoExpanded: X_2,
    private val mirrorConfigExpanded: X_2,
    private val cameraConfigExpanded: X_2
) : h6.g_2<y_2, Int, x0.m_2, Int, Unit> {

    /**
     * Precondition: deviceList must hold a DeviceInfoMarshal at index i for every page, including
     * page 0, because serverName and deviceName are read from it unconditionally; a shorter list
     * or another element type throws. changed carries flags that feed the cache check for the
     * click handler further down.
     */
    override fun invoke(taggedScope: y_2, i: Int, composer: x0.m_2, changed: Int) {
        val cardArrangement = e0.k.f
        val rowAlignment = b_2.a0
        val modifier = K0.l_2.a
        // The value passed to a_2.a depends only on the page index: page 0 gets one value and
        // every other page gets the same second value, whatever the connection state.
        val cardModifier = androidx.compose.foundation.a_2.a(
            androidx.compose.foundation.layout.c_2.e(androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), 85f),
            if (i == 0) J_2.d(4293718520L) else R0.s_2.e,
            J_2.a
        )
        // Each block follows the same steps: take the policy, P and m(), call Y(), then
        // l(nodeFactory) or h0(), then apply the policy, locals and modifier through x0.d_2.U. A
        // block opened here stays open until a later p(true), so everything emitted in between
        // becomes part of it.
        val cardPolicy = U_2.a(cardArrangement, rowAlignment, composer, 54)
        val composerImpl = composer as p_2
        val cardHash = composerImpl.P
        val cardLocals = composerImpl.m()
        val cardNodeModifier = K0.a_2.d(cardModifier, composer)
        val nodeFactory = i1.j.b
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        val setMeasurePolicy = i1.j.f
        x0.d_2.U(setMeasurePolicy, cardPolicy, composer)
        val setLocals = i1.j.e
        x0.d_2.U(setLocals, cardLocals, composer)
        val setKeyHash = i1.j.g
        // u_2.s runs only when O is set or K() returns something other than the P value read
        // before Y(); otherwise the hash step is skipped.
        if (composerImpl.O || composerImpl.K() != cardHash) {
            u_2.s(cardHash, composerImpl, cardHash, setKeyHash)
        }
        val setModifier = i1.j.d
        x0.d_2.U(setModifier, cardNodeModifier, composer)

        val contentArrangement = e0.k.a
        val infoPolicy = U_2.a(contentArrangement, rowAlignment, composer, 48)
        val infoHash = composerImpl.P
        val infoLocals = composerImpl.m()
        val infoModifier = K0.a_2.d(modifier, composer)
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        x0.d_2.U(setMeasurePolicy, infoPolicy, composer)
        x0.d_2.U(setLocals, infoLocals, composer)
        if (composerImpl.O || composerImpl.K() != infoHash) {
            u_2.s(infoHash, composerImpl, infoHash, setKeyHash)
        }
        x0.d_2.U(setModifier, infoModifier, composer)

        val pcPainter = U2_2.a(composer, R.drawable.sub_pc_clicked)
        // The order of the cases matters: page 0 is settled by connectDeviceList alone. For
        // example, with i = 0, an empty connectDeviceList and deviceList[0].connectState == 1, the
        // second case wins and connectState is never looked at.
        val pcTint = when {
            i == 0 && uiState.connectDeviceList.size != 0 -> J_2.d(4293263422L)
            i == 0 -> J_2.d(4283124813L)
            (uiState.deviceList[i] as DeviceInfoMarshal).connectState == 1 -> J_2.d(4293263422L)
            else -> J_2.d(4283124813L)
        }
        // wideSpace is used as padding for the first icon and after the Bluetooth text;
        // narrowSpace is used as the text block spacing and as icon padding.
        val wideSpace = 20f
        T_2.a(
            pcPainter, "deviceInfo", androidx.compose.foundation.layout.a_2.k(modifier, wideSpace, 0.0f, 2), pcTint,
            composer, 432, 0
        )

        val narrowSpace = 5f
        val textPolicy = e0.t_2.a(e0.k.h(narrowSpace), b_2.c0, composer, 6)
        val textHash = composerImpl.P
        val textLocals = composerImpl.m()
        val textModifier = K0.a_2.d(modifier, composer)
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        x0.d_2.U(setMeasurePolicy, textPolicy, composer)
        x0.d_2.U(setLocals, textLocals, composer)
        if (composerImpl.O || composerImpl.K() != textHash) {
            u_2.s(textHash, composerImpl, textHash, setKeyHash)
        }
        x0.d_2.U(setModifier, textModifier, composer)

        // This is read on page 0 as well, so deviceList must be non-empty even when only the first
        // page exists.
        val serverName = (uiState.deviceList[i] as DeviceInfoMarshal).serverName
        val serverNameSize = FixFontKt.scaledSp(15, composer, 6)
        T0_2.b(
            serverName, null, J_2.d(4283124813L), serverNameSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
            null, null, composer, 384, 0, 131058
        )

        // The resource text and the device name are joined without any separator being added here.
        val deviceName = V2_2.b(composer, R.string.PXIGoDeviceName) +
                (uiState.deviceList[i] as DeviceInfoMarshal).deviceName
        val deviceNameSize = FixFontKt.scaledSp(11, composer, 6)
        T0_2.b(
            deviceName, null, J_2.d(4287006601L), deviceNameSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
            null, null, composer, 384, 0, 131058
        )

        val statusPolicy = U_2.a(contentArrangement, b_2.Z, composer, 0)
        val statusHash = composerImpl.P
        val statusLocals = composerImpl.m()
        val statusModifier = K0.a_2.d(modifier, composer)
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        x0.d_2.U(setMeasurePolicy, statusPolicy, composer)
        x0.d_2.U(setLocals, statusLocals, composer)
        if (composerImpl.O || composerImpl.K() != statusHash) {
            u_2.s(statusHash, composerImpl, statusHash, setKeyHash)
        }
        x0.d_2.U(setModifier, statusModifier, composer)

        // Each branch is wrapped in its own U(key) and p(false) pair with a distinct key. Nested
        // branches close their inner group before the outer one, so every path ends with as many
        // p(false) calls as U calls; keep that balance when adding cases.
        val btPainter: V0.b_2
        if (uiState.connectDeviceList.size != 0 && i == 0) {
            composerImpl.U(1258350181)
            btPainter = U2_2.a(composer, R.drawable.bt_connected)
            composerImpl.p(false)
        } else {
            composerImpl.U(1258737371)
            if (i == 0) {
                composerImpl.U(1258788335)
                btPainter = U2_2.a(composer, R.drawable.bt_disconnected)
                composerImpl.p(false)
            } else {
                composerImpl.U(1259180609)
                if ((uiState.deviceList[i] as DeviceInfoMarshal).connectState == 1) {
                    composerImpl.U(1259282723)
                    btPainter = U2_2.a(composer, R.drawable.bt_connected)
                    composerImpl.p(false)
                } else {
                    composerImpl.U(1259460384)
                    btPainter = U2_2.a(composer, R.drawable.bt_disconnected)
                    composerImpl.p(false)
                }
                composerImpl.p(false)
            }
            composerImpl.p(false)
        }
        // Uses the same three-way choice as pcTint, with a different value for the connected case.
        val btTint = when {
            i == 0 && uiState.connectDeviceList.size != 0 -> J_2.d(4278244155L)
            i == 0 -> J_2.d(4283124813L)
            (uiState.deviceList[i] as DeviceInfoMarshal).connectState == 1 -> J_2.d(4278244155L)
            else -> J_2.d(4283124813L)
        }
        T_2.a(
            btPainter, "BTIndicator", androidx.compose.foundation.layout.a_2.m(modifier, 0.0f, 0.0f, narrowSpace, 0.0f, 11),
            btTint, composer, 432, 0
        )

        val btText: String
        // Only page 0 can show BTConnected. A later page whose connectState is 1 shows ToBeActive,
        // and any other state shows BTNotConnect.
        if (i == 0 && uiState.connectDeviceList.size != 0) {
            composerImpl.U(1261100439)
            btText = V2_2.b(composer, R.string.BTConnected)
            composerImpl.p(false)
        } else {
            composerImpl.U(1261278534)
            if (i == 0) {
                composerImpl.U(1261329870)
                btText = V2_2.b(composer, R.string.BTNotConnect)
                composerImpl.p(false)
            } else {
                composerImpl.U(1261507500)
                if ((uiState.deviceList[i] as DeviceInfoMarshal).connectState == 1) {
                    composerImpl.U(1261609800)
                    btText = V2_2.b(composer, R.string.ToBeActive)
                    composerImpl.p(false)
                } else {
                    composerImpl.U(1261782470)
                    btText = V2_2.b(composer, R.string.BTNotConnect)
                    composerImpl.p(false)
                }
                composerImpl.p(false)
            }
            composerImpl.p(false)
        }
        // The value for a connected later page differs from the value used for a connected page 0,
        // so the two cases stay visually distinct.
        val btTextColor = when {
            i == 0 && uiState.connectDeviceList.size != 0 -> J_2.d(4278244155L)
            i == 0 -> J_2.d(4283124813L)
            (uiState.deviceList[i] as DeviceInfoMarshal).connectState == 1 -> J_2.d(4294937600L)
            else -> J_2.d(4283124813L)
        }
        val btTextSize = FixFontKt.scaledSp(11, composer, 6)
        T0_2.b(
            btText, androidx.compose.foundation.layout.a_2.m(modifier, 0.0f, 0.0f, wideSpace, 0.0f, 11), btTextColor,
            btTextSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131056
        )

        val networkPainter: V0.b_2
        // Network is shown as connected only on page 0, and only when connectDeviceList is
        // non-empty and socketStateReport is true. For example, page 0 with a device connected but
        // socketStateReport false still gets wifi_disconnected. Other pages always take the else
        // branch, whatever deviceList holds.
        if (uiState.connectDeviceList.size != 0 && i == 0 && uiState.socketStateReport) {
            composerImpl.U(1263457121)
            networkPainter = U2_2.a(composer, R.drawable.wifi_connected)
            composerImpl.p(false)
        } else {
            composerImpl.U(1263827323)
            networkPainter = U2_2.a(composer, R.drawable.wifi_disconnected)
            composerImpl.p(false)
        }
        // This three-part condition is repeated for the drawable, the tint, the text and the text
        // value; all four must be changed together or the icon and text will disagree.
        val networkTint = if (uiState.connectDeviceList.size != 0 && i == 0 && uiState.socketStateReport) {
            J_2.d(4278244155L)
        } else {
            J_2.d(4287006601L)
        }
        T_2.a(
            networkPainter, "NetworkIndicator",
            androidx.compose.foundation.layout.a_2.m(modifier, 0.0f, 0.0f, narrowSpace, 0.0f, 11), networkTint,
            composer, 432, 0
        )

        val networkText: String
        if (uiState.connectDeviceList.size != 0 && i == 0 && uiState.socketStateReport) {
            composerImpl.U(1265002130)
            networkText = V2_2.b(composer, R.string.NetworkConnected)
            composerImpl.p(false)
        } else {
            composerImpl.U(1265164849)
            networkText = V2_2.b(composer, R.string.NetworkNotConnect)
            composerImpl.p(false)
        }
        T0_2.b(
            networkText, null,
            if (uiState.connectDeviceList.size != 0 && i == 0 && uiState.socketStateReport) {
                J_2.d(4278244155L)
            } else {
                J_2.d(4287006601L)
            },
            FixFontKt.scaledSp(11, composer, 6), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 0, 0, 131058
        )
        // These close the status, text and info blocks in reverse order of opening, leaving only
        // the card open for the button block.
        composerImpl.p(true)
        composerImpl.p(true)
        composerImpl.p(true)

        // The button block opens inside the card, next to the info block, not inside it.
        val buttonPolicy = e0.p_2.e(b_2.e, false)
        val buttonHash = composerImpl.P
        val buttonLocals = composerImpl.m()
        val buttonModifier = K0.a_2.d(modifier, composer)
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        x0.d_2.U(setMeasurePolicy, buttonPolicy, composer)
        x0.d_2.U(setLocals, buttonLocals, composer)
        if (composerImpl.O || composerImpl.K() != buttonHash) {
            u_2.s(buttonHash, composerImpl, buttonHash, setKeyHash)
        }
        x0.d_2.U(setModifier, buttonModifier, composer)

        composerImpl.U(-603392346)
        // The remembered click handler is rebuilt when the page, the scope or the sheet state changed.
        val invalid = ((changed and 0x70 xor 0x30) > 32 && composerImpl.d(i) || (changed and 0x30) == 32) or
                // Kotlin's infix or does not short-circuit, so h(scope) and h(sheetState) are both
                // called on every run, unlike d(i).
                composerImpl.h(scope) or composerImpl.h(sheetState)
        // When K() returns the empty value or invalid is true, a new lambda is built and given to
        // e0; otherwise the earlier object is reused.
        var onClick = composerImpl.K()
        val empty = x0.l_2.a
        if (invalid || onClick === empty) {
            // The lambda also captures selectedDevice and the five expanded flags, but only i,
            // scope and sheetState take part in invalid, so a change to the others alone does not
            // rebuild it.
            val newOnClick: () -> Unit = {
                openMorePage(
                    page = i,
                    scope = scope,
                    selectedDevice = selectedDevice,
                    clipboardExpanded = clipboardExpanded,
                    shareByExpanded = shareByExpanded,
                    sharePhotoExpanded = sharePhotoExpanded,
                    mirrorConfigExpanded = mirrorConfigExpanded,
                    cameraConfigExpanded = cameraConfigExpanded,
                    sheetState = sheetState
                )
            }
            composerImpl.e0(newOnClick)
            onClick = newOnClick
        }
        @Suppress("UNCHECKED_CAST")
        val onClickAction = onClick as () -> Unit
        // No inputs are checked here, so once a lambda has been stored it is kept for as long as h
        // returns it.
        var semanticsBlock = X3.U_2.h(composerImpl, false, -603363526)
        if (semanticsBlock === empty) {
            val newSemanticsBlock: (p1.u_2) -> Unit = { it.setManageButtonSemantics() }
            composerImpl.e0(newSemanticsBlock)
            semanticsBlock = newSemanticsBlock
        }
        @Suppress("UNCHECKED_CAST")
        val semanticsAction = semanticsBlock as (p1.u_2) -> Unit
        // Closes the group opened by U(-603392346) before the button is emitted.
        composerImpl.p(false)
        // The button gets the cached click action and a modifier carrying the semantics lambda;
        // its content comes from a shared lambda instance.
        q0_2.e(
            onClickAction, p1.k.a(modifier, false, semanticsAction), false, null, null,
            `ComposableSingletons$ConnectedKt`.INSTANCE.`getLambda_7$app_release`(), composer, 196608, 28
        )
        // These close the button block and then the card block, so every Y() in invoke is matched
        // by one p(true).
        composerImpl.p(true)
        composerImpl.p(true)
    }

    companion object {
        /**
         * Hands the fixed string "ManagePCBtn" and the receiver to s_2.d; the cached semantics
         * lambda in invoke calls this.
         */
        private fun p1.u_2.setManageButtonSemantics() {
            p1.s_2.d(this, "ManagePCBtn")
        }

        private fun openMorePage(
            page: Int,
            scope: CoroutineScope,
            selectedDevice: V_2,
            clipboardExpanded: X_2,
            shareByExpanded: X_2,
            sharePhotoExpanded: X_2,
            mirrorConfigExpanded: X_2,
            cameraConfigExpanded: X_2,
            sheetState: W_2
        ) {
            // Both log calls run synchronously before the coroutine starts; for page 2, the second
            // message reads Main_more, { "page": "2" }.
            val logger = O7.e_2.a
            logger.c("UISteps@!")
            logger.d("Main_more, { \"page\": \"$page\" }")

            // The steps inside run in order within one coroutine, so sheetState.c() is reached
            // only after the page has been passed to h and all five flags are false. The cast
            // throws if selectedDevice is not a b0_2.
            scope.launch {
                (selectedDevice as b0_2).h(page)
                clipboardExpanded.value = false
                shareByExpanded.value = false
                sharePhotoExpanded.value = false
                mirrorConfigExpanded.value = false
                cameraConfigExpanded.value = false
                sheetState.c()
            }
        }
    }
}
