/*
 * Draws exactly one sheet panel per call. shareByExpanded, clipboardExpanded,
 * mirrorConfigExpanded, cameraConfigExpanded and sharePhotoExpanded are tested in that order, and
 * when all are false a device panel is chosen from selectedDevice and the device lists in uiState.
 * The class is itself the function value: invoke lays out the widgets and wires each tap to a
 * lambda that forwards to a private method below. Those methods log a step, then write the shared
 * flags, selection holders, preference fields and dialog triggers, or pass them to coroutine
 * blocks started in scope. Clearing one flag lets the next true flag, or the device panel, be
 * drawn on the following call.
 */
package com.drarivel.page.home_page.main_page

import B.u_2
import G2.c_2
import K0.b_2
import R0.J_2
import X3.P6_2
import X3.Q6_2
import X3.U_2
import Y3.U2_2
import Y3.V2_2
import Y3.b4_2
import android.app.Activity
import com.drarivel.fusion.R
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.drarivel.page.component.fix_font.scaledSp
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewContent
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardRecord
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.display_mirror.ResolutionSpecs
import e0.w_2
import e0.x_2
import q0.W_2
import u0.T0_2
import u0.T_2
import u0.o0_2
import u0.q0_2
import u6.y_2
import x0.V_2
import x0.X_2
import x0.b0_2
import x0.p_2

// Content of the modal bottom sheet on the connected page; shows one panel depending on which option is expanded.
internal class ModalSheetContent(
    private val shareByExpanded: X_2,
    private val clipboardExpanded: X_2,
    private val clipboardLazyItems: c_2,
    private val clipboardDb: IClipboardRepo,
    private val mirrorConfigExpanded: X_2,
    private val cameraConfigExpanded: X_2,
    private val sharePhotoExpanded: X_2,
    private val scope: u6.v_2,
    private val checkConnectivity: suspend () -> Boolean,
    private val sheetState: W_2,
    private val context: Activity,
    private val selectedDevice: V_2,
    private val uiState: UiState,
    private val preferenceUtility: PreferenceUtility,
    private val showToast: X_2,
    private val resolutionRadioOptions: List<String>,
    private val onResolutionSelect: (ResolutionSpecs) -> Unit,
    private val resolutionSelectedOption: X_2,
    private val mirrorProjectionRadioOptions: List<String>,
    private val onProjectionModeSelect: (Int) -> Boolean,
    private val mirrorProjectionSelectedOption: X_2,
    private val onMirror: suspend (ResolutionSpecs, Int) -> Unit,
    private val showStopMirrorConfirmDialog: X_2,
    private val cameraProjectionRadioOptions: List<String>,
    private val cameraProjectionSelectedOption: X_2,
    private val onStartCamera: suspend (Int) -> Unit,
    private val removeDeviceName: X_2,
    private val removeDeviceIndex: V_2,
    private val showRemoveDeviceWarningDialog: X_2,
    private val disconnectDeviceName: X_2,
    private val disconnectDeviceIndex: V_2,
    private val showDisconnectDeviceWarningDialog: X_2,
    private val connectDeviceName: X_2,
    private val connectDeviceIndex: V_2,
    private val showConnectDeviceWarningDialog: X_2
) : (w_2, x0.m_2, Int) -> Unit {

    // Every branch casts composer to p_2, which throws ClassCastException for any other x0.m_2.
    // Each branch follows the same pattern: container setup, text and icon calls, then handler
    // lambdas that are built and passed to e0 when needed and otherwise taken from K(). Each panel
    // is bracketed by a U(key)…s() pair with its own key, and each container by Y()…r(). The
    // counts stay balanced on every path, including the device branch when it draws nothing, so an
    // edit that adds or drops one side of a pair leaves them unbalanced.
    override fun invoke(sheetScope: w_2, composer: x0.m_2, changed: Int) {
        // Worked example of the early return. With changed = 16, the bits masked by 6 are clear,
        // so 4 or 2 is ORed in depending on f(sheetScope). If f returns false the value is 18, and
        // 18 and 0x13 is 18, so B() is consulted; when it is true, P() runs and nothing is drawn.
        // If f returns true the value is 20, and 20 and 0x13 is 16, so drawing proceeds. With
        // changed = 0 the result is 2 or 4, never 18, so that call always draws.
        if (((if ((changed and 6) == 0) changed or (if ((composer as p_2).f(sheetScope)) 4 else 2) else changed) and 0x13) == 18) {
            val composerImpl = composer as p_2
            if (composerImpl.B()) {
                composerImpl.P()
                return
            }
        }
        // shareByExpanded is read first and wins over every other flag: when it is true, the
        // clipboard, mirror, camera and photo flags are not even read. The as Boolean cast throws
        // when the holder's value is null or of another type, and the same holds for every flag
        // read below.
        val shareByOpen = shareByExpanded.value as Boolean
        // These five values are shared by all branches. exitAlignment places every close icon
        // through boxScope.a, topCenter is passed to every box policy, emptyValue is the marker
        // each handler slot is compared against by identity to decide whether a lambda must be
        // built, and baseModifier is the start of every modifier chain.
        val exitAlignment = b_2.V
        val boxScope = androidx.compose.foundation.layout.b_2.a
        val topCenter = b_2.e
        val emptyValue = x0.l_2.a
        val baseModifier = K0.l_2.a
        // The share-by panel has a single action, the close icon. A box holds the title and that
        // icon; outside the box, the share_other_apps image, the ShareByAppHowTo text and the
        // share_by_guide image follow directly in sheetScope.
        if (shareByOpen) {
            val composerImpl = composer as p_2
            composerImpl.U(1534605839)
            // This container setup sequence recurs for every box, column and row in this method.
            // The policy, the hash from x0.d_2.H, the locals from x() and the modifier from
            // K0.a_2.d are all taken before Y(). A() then selects l(factory) or h0(). Finally the
            // policy, locals and modifier are written with i1.j.c, i1.j.e and i1.j.d around the
            // hash step. Rows do the policy and locals writes through U_2.g instead, which also
            // returns the hash setter. New containers should keep this order to match the rest.
            val boxPolicy = e0.p_2.e(topCenter, false)
            val boxHash = x0.d_2.H(composerImpl)
            val boxLocals = composerImpl.x()
            val boxModifier = K0.a_2.d(baseModifier, composerImpl)
            val boxFactory = i1.j.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(boxFactory)
            } else {
                composerImpl.h0()
            }
            x0.d_2.U(i1.j.c(), boxPolicy, composerImpl)
            x0.d_2.U(i1.j.e(), boxLocals, composerImpl)
            val setBoxHash = i1.j.b()
            // u_2.s runs only when A() is true or when the value read with K() no longer equals
            // boxHash; in every other case the call is skipped.
            if (composerImpl.A() || composerImpl.K() != boxHash) {
                u_2.s(boxHash, composerImpl, boxHash, setBoxHash)
            }
            x0.d_2.U(i1.j.d(), boxModifier, composerImpl)
            // All panel titles share the color literal 4280361250L, the weight from a1.c_2.a() and
            // scaledSp size 15. Explanatory text uses 4287006601L at size 13, or 15 in the photo
            // panel. Each literal is repeated per panel rather than shared, so a change must be
            // made at every occurrence.
            val title = V2_2.b(composerImpl, R.string.ThirdPartyShare)
            val titleColor = J_2.d(4280361250L)
            val titleWeight = a1.c_2.a()
            val titleSize = scaledSp(15, composerImpl, 6)
            val titleModifier = androidx.compose.foundation.layout.c_2.d(baseModifier)
            // spacing 20f is the main padding value of this panel: it goes to the title, the close
            // icon, the how-to text and the guide image. bottomSpacing 10f, declared below, is the
            // only other padding value.
            val spacing = 20f
            // Headings pass C1.i_2.a(3) while how-to texts pass C1.i_2.a(5). The same pairing
            // recurs in every panel, so headings and descriptions each keep their own value.
            T0_2.b(title, androidx.compose.foundation.layout.a_2.m(titleModifier, 0f, spacing, 0f, 0f, 13), titleColor, titleSize, null, titleWeight,
                    null, 0L, null, C1.i_2.a(3), 0L, 0, false, 0, 0, null, null, composerImpl, 197040, 0, 130512)
            val closeIcon = b4_2.a()
            val closeTint = J_2.v()
            // The close icon modifier is built from the inside out: a_2.m padding on baseModifier,
            // then c_2.j with 24f, then boxScope.a with exitAlignment. The clickable wrapper is
            // added later around this result, when the icon is drawn.
            val closeModifier = boxScope.a(androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.a_2.m(baseModifier, 0f,
                    spacing, spacing, 0f, 9), 24f), exitAlignment)
            composerImpl.U(-327207445)
            // The close handler is rebuilt when h reports a change for scope or sheetState, or
            // when the value read with K() is emptyValue. selectedDevice and the five flags are
            // captured but not checked, so a cached lambda keeps the references it first captured.
            val closeChanged = composerImpl.h(scope) or composerImpl.h(sheetState)
            var closeAction: Any? = composerImpl.K()
            if (closeChanged || closeAction === emptyValue) {
                closeAction = {
                    closeShareBy(scope, selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
                            cameraConfigExpanded, sheetState)
                }
                composerImpl.e0(closeAction)
            }
            val onClose = closeAction as () -> Unit
            composerImpl.s()
            // The label "ShareByBtmSheetExitBtn" is passed with the icon, and a_2.e wraps
            // closeModifier with onClose. The photo and device panels pass their own labels in the
            // same position.
            T_2.b(closeIcon, "ShareByBtmSheetExitBtn", androidx.compose.foundation.a_2.e(closeModifier, false, null, onClose, 7), closeTint, composerImpl,
                    3120, 0)
            // r() closes the box opened before the title. The images and the how-to text that
            // follow are therefore outside it, and neither topCenter nor exitAlignment applies to
            // them.
            composerImpl.r()
            // The share_other_apps image gets c_2.d on baseModifier with no padding. The guide
            // image below adds a_2.m padding built from bottomSpacing and spacing.
            P6_2.a(U2_2.a(composerImpl, R.drawable.share_other_apps), androidx.compose.foundation.layout.c_2.d(baseModifier), null, null,
                    0f, null, composerImpl, 432, 120)
            val howTo = V2_2.b(composerImpl, R.string.ShareByAppHowTo)
            val howToColor = J_2.d(4287006601L)
            val howToSize = scaledSp(13, composerImpl, 6)
            val howToModifier = androidx.compose.foundation.layout.c_2.d(baseModifier)
            // bottomSpacing 10f is given both to the how-to text and to the guide image's padding,
            // so the gap between those two comes from this value and not from spacing.
            val bottomSpacing = 10f
            T0_2.b(howTo, androidx.compose.foundation.layout.a_2.m(howToModifier, spacing, 0f, spacing, bottomSpacing, 2), howToColor, howToSize, null, null,
                    null, 0L, null, C1.i_2.a(5), 0L, 0, false, 0, 0, null, null, composerImpl, 384, 0, 130544)
            P6_2.a(U2_2.a(composerImpl, R.drawable.share_by_guide),
                    androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier), 0f, bottomSpacing,
                    0f, spacing, 5), null, null, 0f, null, composerImpl, 432, 120)
            // s() ends the U(1534605839) group. Each branch opens its group with a different key.
            composerImpl.s()
        } else {
            // Reached only when shareByExpanded is false; clipboardExpanded is next in priority.
            val clipboardOpen = clipboardExpanded.value as Boolean
            // rowScope and rowAlignment are needed only from here on. The clipboard, mirror and
            // camera button rows pass rowScope to e0.W_2.a for each button and rowAlignment to the
            // row policy.
            val rowScope = e0.X_2.a
            val rowAlignment = b_2.Z
            // The clipboard panel contains: the title and close icon in a box; headings and how-to
            // texts for sending and for getting text; a row with the Get and Send buttons; q0_2.d;
            // a heading row for the record list; and finally ClipboardOverviewContent.
            if (clipboardOpen) {
                val composerImpl = composer as p_2
                composerImpl.U(1537571919)
                val boxPolicy = e0.p_2.e(topCenter, false)
                val boxHash = x0.d_2.H(composerImpl)
                val boxLocals = composerImpl.x()
                val boxModifier = K0.a_2.d(baseModifier, composerImpl)
                val boxFactory = i1.j.a()
                composerImpl.Y()
                if (composerImpl.A()) {
                    composerImpl.l(boxFactory)
                } else {
                    composerImpl.h0()
                }
                x0.d_2.U(i1.j.c(), boxPolicy, composerImpl)
                x0.d_2.U(i1.j.e(), boxLocals, composerImpl)
                val setBoxHash = i1.j.b()
                if (composerImpl.A() || composerImpl.K() != boxHash) {
                    u_2.s(boxHash, composerImpl, boxHash, setBoxHash)
                }
                x0.d_2.U(i1.j.d(), boxModifier, composerImpl)
                val title = V2_2.b(composerImpl, R.string.ShareCBFunc)
                val titleColor = J_2.d(4280361250L)
                val titleWeight = a1.c_2.a()
                val titleSize = scaledSp(15, composerImpl, 6)
                val titleModifier = androidx.compose.foundation.layout.c_2.d(baseModifier)
                val spacing = 20f
                T0_2.b(title, androidx.compose.foundation.layout.a_2.m(titleModifier, 0f, spacing, 0f, 0f, 13), titleColor, titleSize, null,
                        titleWeight, null, 0L, null, C1.i_2.a(3), 0L, 0, false, 0, 0, null, null, composerImpl, 197040, 0, 130512)
                val closeIcon = b4_2.a()
                val closeTint = J_2.v()
                val closeModifier = boxScope.a(androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.a_2.m(baseModifier,
                        0f, spacing, spacing, 0f, 9), 24f), exitAlignment)
                // The semantics lambda captures only this instance, so it is built once, when the
                // slot holds emptyValue, and then reused. U_2.c merges it with closeModifier, and
                // the clickable wrapper receives the merged modifier, so the CBBtmSheetExitBtn tag
                // and the click sit on the same padded, sized and aligned icon.
                composerImpl.U(-327122844)
                var closeSemantics: Any? = composerImpl.K()
                if (closeSemantics === emptyValue) {
                    closeSemantics = { receiver: p1.u_2 -> clipboardCloseSemantics(receiver) }
                    composerImpl.e0(closeSemantics)
                }
                val closeTaggedModifier = U_2.c(composerImpl, closeModifier, closeSemantics as (p1.u_2) -> Unit, -327119543)
                // Same change check as the share-by close handler: only scope and sheetState are
                // checked. selectedDevice and the flags are captured without a check.
                val closeChanged = composerImpl.h(scope) or composerImpl.h(sheetState)
                var closeAction: Any? = composerImpl.K()
                if (closeChanged || closeAction === emptyValue) {
                    closeAction = {
                        closeClipboard(scope, selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
                                cameraConfigExpanded, sheetState)
                    }
                    composerImpl.e0(closeAction)
                }
                val onClose = closeAction as () -> Unit
                composerImpl.s()
                // This icon's own label is the generic "Close", unlike the share-by and photo
                // panels; the specific name CBBtmSheetExitBtn comes through the semantics lambda
                // instead.
                T_2.b(closeIcon, "Close", androidx.compose.foundation.a_2.e(closeTaggedModifier, false, null, onClose, 7), closeTint, composerImpl, 3120, 0)
                // r() closes the title box here, so every element from the Send heading down lies
                // outside the box.
                composerImpl.r()
                val sendTitle = V2_2.b(composerImpl, R.string.SendTextBtn)
                val sendTitleColor = J_2.d(4280361250L)
                val sendTitleWeight = a1.c_2.a()
                val sendTitleSize = scaledSp(15, composerImpl, 6)
                val sendTitleModifier = androidx.compose.foundation.layout.c_2.d(baseModifier)
                // smallSpacing 5f goes into the padding of both the Send and the Get headings,
                // while each how-to text gets spacing 20f. Changing one heading's values without
                // the other makes the two halves look different.
                val smallSpacing = 5f
                T0_2.b(sendTitle, androidx.compose.foundation.layout.a_2.m(sendTitleModifier, spacing, 10f, 0f, smallSpacing, 4), sendTitleColor,
                        sendTitleSize, null, sendTitleWeight, null, 0L, null, C1.i_2.a(5), 0L, 0, false, 0, 0, null, null, composerImpl,
                        196992, 0, 130512)
                val sendHowTo = V2_2.b(composerImpl, R.string.SendTextHowTo)
                val sendHowToColor = J_2.d(4287006601L)
                val sendHowToSize = scaledSp(13, composerImpl, 6)
                T0_2.b(sendHowTo,
                        androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier), spacing, 0f,
                        spacing, spacing, 2), sendHowToColor, sendHowToSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composerImpl, 432, 0, 131056)
                // The headings appear in Send-then-Get order, but in the button row below the Get
                // button is placed first and the Send button second.
                val getTitle = V2_2.b(composerImpl, R.string.GetTextBtn)
                val getTitleColor = J_2.d(4280361250L)
                val getTitleWeight = a1.c_2.a()
                val getTitleSize = scaledSp(15, composerImpl, 6)
                T0_2.b(getTitle,
                        androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier), spacing, 0f,
                        0f, smallSpacing, 6), getTitleColor, getTitleSize, null, getTitleWeight, null, 0L, null, C1.i_2.a(5), 0L, 0, false,
                        0, 0, null, null, composerImpl, 197040, 0, 130512)
                val getHowTo = V2_2.b(composerImpl, R.string.GetTextHowTo)
                val getHowToColor = J_2.d(4287006601L)
                val getHowToSize = scaledSp(13, composerImpl, 6)
                T0_2.b(getHowTo,
                        androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier), spacing, 0f,
                        spacing, spacing, 2), getHowToColor, getHowToSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composerImpl, 432, 0, 131056)
                // The button row holds two buttons separated by a 20f spacer. Each button's
                // modifier starts from e0.W_2.a(rowScope, baseModifier) and then gets 85f through
                // c_2.e, so both are built identically. e0.k.a() supplies the arrangement.
                val buttonArrangement = e0.k.a()
                val buttonRowBase = androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.c_2.d(baseModifier), spacing,
                        0f, 2)
                val buttonRowPolicy = e0.U_2.a(buttonArrangement, rowAlignment, composerImpl, 6)
                val buttonRowHash = x0.d_2.H(composerImpl)
                val buttonRowLocals = composerImpl.x()
                val buttonRowModifier = K0.a_2.d(buttonRowBase, composerImpl)
                val buttonRowFactory = i1.j.a()
                composerImpl.Y()
                if (composerImpl.A()) {
                    composerImpl.l(buttonRowFactory)
                } else {
                    composerImpl.h0()
                }
                val setButtonRowHash = U_2.g(composerImpl, buttonRowPolicy, composerImpl, buttonRowLocals)
                if (composerImpl.A() || composerImpl.K() != buttonRowHash) {
                    u_2.s(buttonRowHash, composerImpl, buttonRowHash, setButtonRowHash)
                }
                x0.d_2.U(i1.j.d(), buttonRowModifier, composerImpl)
                // Both buttons use the color literal 4293718520L and a k0.e_2.a(4f) shape. The
                // mirror and camera confirm and cancel buttons reuse the same literal and radius,
                // with 44f in place of 85f.
                val getColors = u0.s_2.a(J_2.d(4293718520L), 0L, composerImpl, 14)
                val cornerRadius = 4f
                val getShape = k0.e_2.a(cornerRadius)
                val getWeighted = e0.W_2.a(rowScope, baseModifier)
                val buttonHeight = 85f
                val getSized = androidx.compose.foundation.layout.c_2.e(getWeighted, buttonHeight)
                // The Get button's semantics lambda is built once and merged by U_2.c, like the
                // close icon's. getTextButtonSemantics and sendTextButtonSemantics pass the same
                // literal, so this tag does not tell the two buttons apart.
                composerImpl.U(-326965421)
                var getSemantics: Any? = composerImpl.K()
                if (getSemantics === emptyValue) {
                    getSemantics = { receiver: p1.u_2 -> getTextButtonSemantics(receiver) }
                    composerImpl.e0(getSemantics)
                }
                val getModifier = U_2.c(composerImpl, getSized, getSemantics as (p1.u_2) -> Unit, -327034150)
                // The Get handler is rebuilt on the first call or when scope, context or
                // preferenceUtility changes. showToast is also captured but is not checked.
                val getChanged = composerImpl.h(scope) or composerImpl.h(context) or composerImpl.h(preferenceUtility)
                var getAction: Any? = composerImpl.K()
                if (getChanged || getAction === emptyValue) {
                    getAction = { getText(scope, context, preferenceUtility, showToast) }
                    composerImpl.e0(getAction)
                }
                val onGetText = getAction as () -> Unit
                composerImpl.s()
                // The Get button's content comes from F0.f_2.b with key 1414578809 and a
                // ConnectedKt$Connected$14$3$3 built from uiState. The Send button uses key
                // 770642288 and ConnectedKt$Connected$14$3$6.
                q0_2.b(onGetText, getModifier, false, getShape, getColors, null, null, null, null,
                        F0.f_2.b(1414578809, `ConnectedKt$Connected$14$3$3`(uiState), composerImpl), composerImpl, 805306368, 484)
                // e0.c_2.a with c_2.n(baseModifier, spacing) puts 20f between the Get and Send
                // buttons. The mirror and camera rows use 15f in the same call.
                e0.c_2.a(androidx.compose.foundation.layout.c_2.n(baseModifier, spacing), composerImpl)
                val sendColors = u0.s_2.a(J_2.d(4293718520L), 0L, composerImpl, 14)
                val sendShape = k0.e_2.a(cornerRadius)
                val sendSized = androidx.compose.foundation.layout.c_2.e(e0.W_2.a(rowScope, baseModifier), buttonHeight)
                composerImpl.U(-326826349)
                var sendSemantics: Any? = composerImpl.K()
                if (sendSemantics === emptyValue) {
                    sendSemantics = { receiver: p1.u_2 -> sendTextButtonSemantics(receiver) }
                    composerImpl.e0(sendSemantics)
                }
                val sendModifier = U_2.c(composerImpl, sendSized, sendSemantics as (p1.u_2) -> Unit, -326916623)
                // The Send handler checks scope, checkConnectivity and context; showToast is
                // captured but not checked. checkConnectivity is not invoked while the handler is
                // built or when sendText runs; it is only handed on to the block that sendText
                // starts.
                val sendChanged = composerImpl.h(scope) or composerImpl.h(checkConnectivity) or composerImpl.h(context)
                var sendAction: Any? = composerImpl.K()
                if (sendChanged || sendAction === emptyValue) {
                    sendAction = { sendText(scope, checkConnectivity, context, showToast) }
                    composerImpl.e0(sendAction)
                }
                val onSendText = sendAction as () -> Unit
                composerImpl.s()
                q0_2.b(onSendText, sendModifier, false, sendShape, sendColors, null, null, null, null,
                        F0.f_2.b(770642288, `ConnectedKt$Connected$14$3$6`(uiState), composerImpl), composerImpl, 805306368, 484)
                composerImpl.r()
                // q0_2.d is drawn with 20f padding between the button row and the list heading
                // row.
                q0_2.d(androidx.compose.foundation.layout.a_2.i(baseModifier, spacing), 0f, 0L, composerImpl, 6)
                val listTitleRowBase = androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.c_2.d(baseModifier), spacing,
                        0f, 2)
                val listTitleRowPolicy = e0.U_2.a(e0.k.a, rowAlignment, composerImpl, 0)
                val listTitleRowHash = x0.d_2.H(composerImpl)
                val listTitleRowLocals = composerImpl.x()
                val listTitleRowModifier = K0.a_2.d(listTitleRowBase, composerImpl)
                val listTitleRowFactory = i1.j.a()
                composerImpl.Y()
                if (composerImpl.A()) {
                    composerImpl.l(listTitleRowFactory)
                } else {
                    composerImpl.h0()
                }
                val setListTitleRowHash = U_2.g(composerImpl, listTitleRowPolicy, composerImpl, listTitleRowLocals)
                if (composerImpl.A() || composerImpl.K() != listTitleRowHash) {
                    u_2.s(listTitleRowHash, composerImpl, listTitleRowHash, setListTitleRowHash)
                }
                x0.d_2.U(i1.j.d(), listTitleRowModifier, composerImpl)
                val listTitle = V2_2.b(composerImpl, R.string.ShareCBRecordList)
                val listTitleColor = J_2.d(4280361250L)
                val listTitleWeight = a1.c_2.a()
                val listTitleSize = scaledSp(15, composerImpl, 6)
                // The list heading is the only child of its row and is padded with spacing through
                // a_2.m. Its text style matches the other headings: size 15, color 4280361250L,
                // weight from a1.c_2.a().
                T0_2.b(listTitle, androidx.compose.foundation.layout.a_2.m(baseModifier, 0f, 0f, spacing, 0f, 11), listTitleColor, listTitleSize, null,
                        listTitleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 197040, 0, 131024)
                composerImpl.r()
                composerImpl.U(1019813713)
                var recordAction: Any? = composerImpl.K()
                if (recordAction === emptyValue) {
                    recordAction = { record: ClipboardRecord -> onClipboardRecordClick(record) }
                    composerImpl.e0(recordAction)
                }
                val onRecordClick = recordAction as (ClipboardRecord) -> Unit
                composerImpl.s()
                // ClipboardOverviewContent receives clipboardLazyItems and clipboardDb from the
                // constructor, plus the cached record handler. The items and the repository shown
                // are therefore chosen by whoever builds this class, not in this method.
                ClipboardOverviewContent(clipboardLazyItems, clipboardDb, onRecordClick, composerImpl, 392)
                // s() closes the clipboard group U(1537571919).
                composerImpl.s()
            } else {
                // Read only when both share-by and clipboard are closed. itemAlignment goes to
                // every radio and option row policy; columnAlignment goes to every column in the
                // mirror, camera and device panels.
                val mirrorOpen = mirrorConfigExpanded.value as Boolean
                val itemAlignment = b_2.a0
                val columnAlignment = b_2.c0
                // The mirror panel is one column holding: a title box, the resolution heading and
                // radio group, a 20f spacer, the projection heading and radio group, another
                // spacer, and the confirm and cancel buttons. The column's modifier is the 20f
                // padding passed through Q6_2.b together with a value from Q6_2.a(composerImpl).
                if (mirrorOpen) {
                    val composerImpl = composer as p_2
                    composerImpl.U(1549879725)
                    val spacing = 20f
                    val scrollModifier = Q6_2.b(androidx.compose.foundation.layout.a_2.i(baseModifier, spacing), Q6_2.a(composerImpl))
                    val columnPolicy = e0.t_2.a(e0.k.c, columnAlignment, composerImpl, 0)
                    val columnHash = x0.d_2.H(composerImpl)
                    val columnLocals = composerImpl.x()
                    val columnModifier = K0.a_2.d(scrollModifier, composerImpl)
                    val columnFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(columnFactory)
                    } else {
                        composerImpl.h0()
                    }
                    x0.d_2.U(i1.j.c(), columnPolicy, composerImpl)
                    x0.d_2.U(i1.j.e(), columnLocals, composerImpl)
                    val setColumnHash = i1.j.b()
                    if (composerImpl.A() || composerImpl.K() != columnHash) {
                        u_2.s(columnHash, composerImpl, columnHash, setColumnHash)
                    }
                    x0.d_2.U(i1.j.d(), columnModifier, composerImpl)
                    // The title sits in its own full-width box with the topCenter policy. The r()
                    // after the title closes only this box and leaves the outer column open.
                    val titleBoxBase = androidx.compose.foundation.layout.c_2.d(baseModifier)
                    val titleBoxPolicy = e0.p_2.e(topCenter, false)
                    val titleBoxHash = x0.d_2.H(composerImpl)
                    val titleBoxLocals = composerImpl.x()
                    val titleBoxModifier = K0.a_2.d(titleBoxBase, composerImpl)
                    val titleBoxFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(titleBoxFactory)
                    } else {
                        composerImpl.h0()
                    }
                    x0.d_2.U(i1.j.c(), titleBoxPolicy, composerImpl)
                    x0.d_2.U(i1.j.e(), titleBoxLocals, composerImpl)
                    val setTitleBoxHash = i1.j.b()
                    if (composerImpl.A() || composerImpl.K() != titleBoxHash) {
                        u_2.s(titleBoxHash, composerImpl, titleBoxHash, setTitleBoxHash)
                    }
                    x0.d_2.U(i1.j.d(), titleBoxModifier, composerImpl)
                    val title = V2_2.b(composerImpl, R.string.ScreenMirrorFunc)
                    val titleSize = scaledSp(15, composerImpl, 6)
                    val titleColor = J_2.d(4280361250L)
                    val titleWeight = a1.c_2.a()
                    T0_2.b(title,
                            androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier), 0f,
                            0f, 0f, spacing, 7), titleColor, titleSize, null, titleWeight, null, 0L, null, C1.i_2.a(3), 0L, 0, false, 0, 0,
                            null, null, composerImpl, 197040, 0, 130512)
                    composerImpl.r()
                    val resolutionTitle = V2_2.b(composerImpl, R.string.MirrorResolution)
                    val resolutionTitleSize = scaledSp(15, composerImpl, 6)
                    T0_2.b(resolutionTitle, null, J_2.d(4280361250L), resolutionTitleSize, null, a1.c_2.a(), null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composerImpl, 196992, 0, 131026)
                    // optionSpacing 16f goes to e0.k.h for each radio column's arrangement, and
                    // optionPadding 8f to its padding. The camera panel repeats these values as
                    // the literals 8f and 16f, so a change here does not reach it.
                    val optionSpacing = 16f
                    val optionArrangement = e0.k.h(optionSpacing)
                    val optionPadding = 8f
                    val resolutionColumnBase = androidx.compose.foundation.layout.a_2.i(baseModifier, optionPadding)
                    val resolutionColumnPolicy = e0.t_2.a(optionArrangement, columnAlignment, composerImpl, 6)
                    val resolutionColumnHash = x0.d_2.H(composerImpl)
                    val resolutionColumnLocals = composerImpl.x()
                    val resolutionColumnModifier = K0.a_2.d(resolutionColumnBase, composerImpl)
                    val resolutionColumnFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(resolutionColumnFactory)
                    } else {
                        composerImpl.h0()
                    }
                    x0.d_2.U(i1.j.c(), resolutionColumnPolicy, composerImpl)
                    x0.d_2.U(i1.j.e(), resolutionColumnLocals, composerImpl)
                    val setResolutionColumnHash = i1.j.b()
                    if (composerImpl.A() || composerImpl.K() != resolutionColumnHash) {
                        u_2.s(resolutionColumnHash, composerImpl, resolutionColumnHash, setResolutionColumnHash)
                    }
                    x0.d_2.U(i1.j.d(), resolutionColumnModifier, composerImpl)
                    composerImpl.U(393607952)
                    // There is one row per entry of resolutionRadioOptions, in list order. The
                    // option string is the row label, the value stored in
                    // resolutionSelectedOption, and the input to the resolution mapping. An empty
                    // list leaves the column empty, and two equal strings both show as selected.
                    // Each iteration opens its own U(-259181436) group and its own Y()…r() row.
                    for (option in resolutionRadioOptions) {
                        composerImpl.U(-259181436)
                        // Each row handler is rebuilt when f reports a change for option or
                        // onResolutionSelect, or h reports one for preferenceUtility.
                        // resolutionSelectedOption is captured without a check.
                        val rowChanged = composerImpl.f(option) or composerImpl.h(preferenceUtility) or composerImpl.f(onResolutionSelect)
                        var rowAction: Any? = composerImpl.K()
                        if (rowChanged || rowAction === emptyValue) {
                            rowAction = { selectResolutionFromRow(option, preferenceUtility, onResolutionSelect, resolutionSelectedOption) }
                            composerImpl.e0(rowAction)
                        }
                        val onRowClick = rowAction as () -> Unit
                        composerImpl.s()
                        // The whole row is made clickable with the row handler, and the radio gets
                        // its own handler. Both call methods with identical bodies, so tapping the
                        // label or the radio gives the same result.
                        val optionRowBase = androidx.compose.foundation.a_2.e(baseModifier, false, null, onRowClick, 7)
                        val optionRowPolicy = e0.U_2.a(e0.k.a, itemAlignment, composerImpl, 48)
                        val optionRowHash = x0.d_2.H(composerImpl)
                        val optionRowLocals = composerImpl.x()
                        val optionRowModifier = K0.a_2.d(optionRowBase, composerImpl)
                        val optionRowFactory = i1.j.a()
                        composerImpl.Y()
                        if (composerImpl.A()) {
                            composerImpl.l(optionRowFactory)
                        } else {
                            composerImpl.h0()
                        }
                        val setOptionRowHash = U_2.g(composerImpl, optionRowPolicy, composerImpl, optionRowLocals)
                        if (composerImpl.A() || composerImpl.K() != optionRowHash) {
                            u_2.s(optionRowHash, composerImpl, optionRowHash, setOptionRowHash)
                        }
                        x0.d_2.U(i1.j.d(), optionRowModifier, composerImpl)
                        val radioColors = q0_2.g(J_2.d(4293263422L), composerImpl)
                        // The comparison uses ==, so a row is selected only when the holder's
                        // value equals this option string; a null or non-String value selects no
                        // row. Example: with the value "1080P" and the options "720P" and "1080P",
                        // only the second radio is on.
                        val selected = option == resolutionSelectedOption.value
                        val radioModifier = androidx.compose.foundation.layout.c_2.j(baseModifier, 30f)
                        composerImpl.U(673356139)
                        val radioChanged = composerImpl.f(option) or composerImpl.h(preferenceUtility) or composerImpl.f(onResolutionSelect)
                        var radioAction: Any? = composerImpl.K()
                        if (radioChanged || radioAction === emptyValue) {
                            radioAction = { selectResolutionFromRadio(option, preferenceUtility, onResolutionSelect, resolutionSelectedOption) }
                            composerImpl.e0(radioAction)
                        }
                        val onRadioClick = radioAction as () -> Unit
                        composerImpl.s()
                        o0_2.a(selected, onRadioClick, radioModifier, false, radioColors, null, composerImpl, 384)
                        val optionColor = J_2.d(4285624698L)
                        val optionWeight = a1.c_2.a()
                        // The option text uses scaledSp 16 and the color 4285624698L, the same in
                        // all three radio groups. The radio itself passes 30f to c_2.j in each
                        // group.
                        T0_2.b(option, null, optionColor, scaledSp(16, composerImpl, 6), null, optionWeight, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, null, composerImpl, 196992, 0, 131026)
                        composerImpl.r()
                    }
                    // After the loop, s() ends the loop group U(393607952) and r() closes the
                    // resolution column. Both run once, whatever the number of options.
                    composerImpl.s()
                    composerImpl.r()
                    // A c_2.e spacer of 20f separates the resolution group from the projection
                    // heading. The same call separates the projection group from the button row.
                    e0.c_2.a(androidx.compose.foundation.layout.c_2.e(baseModifier, spacing), composerImpl)
                    val projectionTitle = V2_2.b(composerImpl, R.string.ProjectionSetup)
                    val projectionTitleSize = scaledSp(15, composerImpl, 6)
                    val projectionTitleColor = J_2.d(4280361250L)
                    T0_2.b(projectionTitle, null, projectionTitleColor, projectionTitleSize, null, a1.c_2.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composerImpl, 196992, 0, 131026)
                    val projectionColumnBase = androidx.compose.foundation.layout.a_2.i(baseModifier, optionPadding)
                    val projectionColumnPolicy = e0.t_2.a(e0.k.h(optionSpacing), columnAlignment, composerImpl, 6)
                    val projectionColumnHash = x0.d_2.H(composerImpl)
                    val projectionColumnLocals = composerImpl.x()
                    val projectionColumnModifier = K0.a_2.d(projectionColumnBase, composerImpl)
                    val projectionColumnFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(projectionColumnFactory)
                    } else {
                        composerImpl.h0()
                    }
                    x0.d_2.U(i1.j.c(), projectionColumnPolicy, composerImpl)
                    x0.d_2.U(i1.j.e(), projectionColumnLocals, composerImpl)
                    val setProjectionColumnHash = i1.j.b()
                    if (composerImpl.A() || composerImpl.K() != projectionColumnHash) {
                        u_2.s(projectionColumnHash, composerImpl, projectionColumnHash, setProjectionColumnHash)
                    }
                    x0.d_2.U(i1.j.d(), projectionColumnModifier, composerImpl)
                    composerImpl.U(393705200)
                    // Projection rows follow the resolution pattern, but their handlers call
                    // onProjectionModeSelect with 0 or 1 and update mirrorProjectionSelectedOption
                    // only when it returns true. A refused choice leaves the previous radio on.
                    for (option in mirrorProjectionRadioOptions) {
                        composerImpl.U(-259084392)
                        // The handler also depends on context, because the mapping resolves the
                        // option labels through activity.getString each time it runs.
                        val rowChanged = composerImpl.f(option) or composerImpl.h(context) or composerImpl.f(onProjectionModeSelect)
                        var rowAction: Any? = composerImpl.K()
                        if (rowChanged || rowAction === emptyValue) {
                            rowAction = {
                                selectMirrorProjectionFromRow(option, context, onProjectionModeSelect, mirrorProjectionSelectedOption)
                            }
                            composerImpl.e0(rowAction)
                        }
                        val onRowClick = rowAction as () -> Unit
                        composerImpl.s()
                        val optionRowBase = androidx.compose.foundation.a_2.e(baseModifier, false, null, onRowClick, 7)
                        val optionRowPolicy = e0.U_2.a(e0.k.a, itemAlignment, composerImpl, 48)
                        val optionRowHash = x0.d_2.H(composerImpl)
                        val optionRowLocals = composerImpl.x()
                        val optionRowModifier = K0.a_2.d(optionRowBase, composerImpl)
                        val optionRowFactory = i1.j.a()
                        composerImpl.Y()
                        if (composerImpl.A()) {
                            composerImpl.l(optionRowFactory)
                        } else {
                            composerImpl.h0()
                        }
                        val setOptionRowHash = U_2.g(composerImpl, optionRowPolicy, composerImpl, optionRowLocals)
                        if (composerImpl.A() || composerImpl.K() != optionRowHash) {
                            u_2.s(optionRowHash, composerImpl, optionRowHash, setOptionRowHash)
                        }
                        x0.d_2.U(i1.j.d(), optionRowModifier, composerImpl)
                        val radioColors = q0_2.g(J_2.d(4293263422L), composerImpl)
                        val selected = option == mirrorProjectionSelectedOption.value
                        val radioModifier = androidx.compose.foundation.layout.c_2.j(baseModifier, 30f)
                        composerImpl.U(673459339)
                        val radioChanged = composerImpl.f(option) or composerImpl.h(context) or composerImpl.f(onProjectionModeSelect)
                        var radioAction: Any? = composerImpl.K()
                        if (radioChanged || radioAction === emptyValue) {
                            radioAction = {
                                selectMirrorProjectionFromRadio(option, context, onProjectionModeSelect, mirrorProjectionSelectedOption)
                            }
                            composerImpl.e0(radioAction)
                        }
                        val onRadioClick = radioAction as () -> Unit
                        composerImpl.s()
                        o0_2.a(selected, onRadioClick, radioModifier, false, radioColors, null, composerImpl, 384)
                        val optionColor = J_2.d(4285624698L)
                        val optionWeight = a1.c_2.a()
                        T0_2.b(option, null, optionColor, scaledSp(16, composerImpl, 6), null, optionWeight, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, null, composerImpl, 196992, 0, 131026)
                        composerImpl.r()
                    }
                    composerImpl.s()
                    composerImpl.r()
                    e0.c_2.a(androidx.compose.foundation.layout.c_2.e(baseModifier, spacing), composerImpl)
                    // This button row is built directly on baseModifier with no padding, unlike
                    // the clipboard row, which is padded with spacing.
                    val buttonRowPolicy = e0.U_2.a(e0.k.a, rowAlignment, composerImpl, 0)
                    val buttonRowHash = x0.d_2.H(composerImpl)
                    val buttonRowLocals = composerImpl.x()
                    val buttonRowModifier = K0.a_2.d(baseModifier, composerImpl)
                    val buttonRowFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(buttonRowFactory)
                    } else {
                        composerImpl.h0()
                    }
                    val setButtonRowHash = U_2.g(composerImpl, buttonRowPolicy, composerImpl, buttonRowLocals)
                    if (composerImpl.A() || composerImpl.K() != buttonRowHash) {
                        u_2.s(buttonRowHash, composerImpl, buttonRowHash, setButtonRowHash)
                    }
                    x0.d_2.U(i1.j.d(), buttonRowModifier, composerImpl)
                    val confirmColors = u0.s_2.a(J_2.d(4293718520L), 0L, composerImpl, 14)
                    val cornerRadius = 4f
                    val confirmShape = k0.e_2.a(cornerRadius)
                    val confirmWeighted = e0.W_2.a(rowScope, baseModifier)
                    val buttonHeight = 44f
                    val confirmModifier = androidx.compose.foundation.layout.c_2.e(confirmWeighted, buttonHeight)
                    composerImpl.U(393799983)
                    // Five checks decide whether the handler is rebuilt: preferenceUtility, scope,
                    // checkConnectivity, onMirror and context. mirrorProjectionSelectedOption,
                    // showStopMirrorConfirmDialog, mirrorConfigExpanded and showToast are captured
                    // holders; confirmMirror reads the selected option's value when the button is
                    // pressed, not when the handler is built.
                    val confirmChanged = composerImpl.h(preferenceUtility) or composerImpl.h(scope) or composerImpl.h(checkConnectivity) or
                            composerImpl.h(onMirror) or composerImpl.h(context)
                    var confirmAction: Any? = composerImpl.K()
                    if (confirmChanged || confirmAction === emptyValue) {
                        confirmAction = {
                            confirmMirror(preferenceUtility, mirrorProjectionSelectedOption, scope, checkConnectivity, showStopMirrorConfirmDialog,
                                    onMirror, mirrorConfigExpanded, context, showToast)
                        }
                        composerImpl.e0(confirmAction)
                    }
                    val onConfirm = confirmAction as () -> Unit
                    composerImpl.s()
                    // Button content comes from the ComposableSingletons$ConnectedKt lambdas: 1
                    // and 2 for confirm and cancel here, 3 and 4 in the camera panel, and 5 for
                    // the photo share button.
                    q0_2.b(onConfirm, confirmModifier, false, confirmShape, confirmColors, null, null, null, null,
                            `ComposableSingletons$ConnectedKt`.INSTANCE.`getLambda_1$app_release`(), composerImpl, 805306368, 484)
                    e0.c_2.a(androidx.compose.foundation.layout.c_2.n(baseModifier, 15f), composerImpl)
                    val cancelColors = u0.s_2.a(J_2.d(4293718520L), 0L, composerImpl, 14)
                    val cancelShape = k0.e_2.a(cornerRadius)
                    val cancelModifier = androidx.compose.foundation.layout.c_2.e(e0.W_2.a(rowScope, baseModifier), buttonHeight)
                    composerImpl.U(393859690)
                    var cancelAction: Any? = composerImpl.K()
                    // The cancel handler has no change check. It is built once and keeps the
                    // mirrorConfigExpanded it first captured.
                    if (cancelAction === emptyValue) {
                        cancelAction = { cancelMirror(mirrorConfigExpanded) }
                        composerImpl.e0(cancelAction)
                    }
                    val onCancel = cancelAction as () -> Unit
                    composerImpl.s()
                    q0_2.b(onCancel, cancelModifier, false, cancelShape, cancelColors, null, null, null, null,
                            `ComposableSingletons$ConnectedKt`.INSTANCE.`getLambda_2$app_release`(), composerImpl, 805306374, 484)
                    // The two r() calls close the button row and then the outer column; s() then
                    // ends the mirror group U(1549879725).
                    composerImpl.r()
                    composerImpl.r()
                    composerImpl.s()
                } else if (cameraConfigExpanded.value as Boolean) {
                    val composerImpl = composer as p_2
                    composerImpl.U(1559900506)
                    val spacing = 20f
                    val scrollModifier = Q6_2.b(androidx.compose.foundation.layout.a_2.i(baseModifier, spacing), Q6_2.a(composerImpl))
                    val columnPolicy = e0.t_2.a(e0.k.c, columnAlignment, composerImpl, 0)
                    val columnHash = x0.d_2.H(composerImpl)
                    val columnLocals = composerImpl.x()
                    val columnModifier = K0.a_2.d(scrollModifier, composerImpl)
                    val columnFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(columnFactory)
                    } else {
                        composerImpl.h0()
                    }
                    x0.d_2.U(i1.j.c(), columnPolicy, composerImpl)
                    x0.d_2.U(i1.j.e(), columnLocals, composerImpl)
                    val setColumnHash = i1.j.b()
                    if (composerImpl.A() || composerImpl.K() != columnHash) {
                        u_2.s(columnHash, composerImpl, columnHash, setColumnHash)
                    }
                    x0.d_2.U(i1.j.d(), columnModifier, composerImpl)
                    val titleBoxBase = androidx.compose.foundation.layout.c_2.d(baseModifier)
                    val titleBoxPolicy = e0.p_2.e(topCenter, false)
                    val titleBoxHash = x0.d_2.H(composerImpl)
                    val titleBoxLocals = composerImpl.x()
                    val titleBoxModifier = K0.a_2.d(titleBoxBase, composerImpl)
                    val titleBoxFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(titleBoxFactory)
                    } else {
                        composerImpl.h0()
                    }
                    x0.d_2.U(i1.j.c(), titleBoxPolicy, composerImpl)
                    x0.d_2.U(i1.j.e(), titleBoxLocals, composerImpl)
                    val setTitleBoxHash = i1.j.b()
                    if (composerImpl.A() || composerImpl.K() != titleBoxHash) {
                        u_2.s(titleBoxHash, composerImpl, titleBoxHash, setTitleBoxHash)
                    }
                    x0.d_2.U(i1.j.d(), titleBoxModifier, composerImpl)
                    val title = V2_2.b(composerImpl, R.string.ShareCamBtn)
                    val titleSize = scaledSp(15, composerImpl, 6)
                    val titleColor = J_2.d(4280361250L)
                    val titleWeight = a1.c_2.a()
                    T0_2.b(title,
                            androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier), 0f,
                            0f, 0f, spacing, 7), titleColor, titleSize, null, titleWeight, null, 0L, null, C1.i_2.a(3), 0L, 0, false, 0, 0,
                            null, null, composerImpl, 197040, 0, 130512)
                    composerImpl.r()
                    val projectionTitle = V2_2.b(composerImpl, R.string.ProjectionSetup)
                    val projectionTitleSize = scaledSp(15, composerImpl, 6)
                    T0_2.b(projectionTitle, null, J_2.d(4280361250L), projectionTitleSize, null, a1.c_2.a(), null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composerImpl, 196992, 0, 131026)
                    // 8f and 16f repeat the mirror panel's optionPadding and optionSpacing as
                    // literals.
                    val projectionColumnBase = androidx.compose.foundation.layout.a_2.i(baseModifier, 8f)
                    val projectionColumnPolicy = e0.t_2.a(e0.k.h(16f), columnAlignment, composerImpl, 6)
                    val projectionColumnHash = x0.d_2.H(composerImpl)
                    val projectionColumnLocals = composerImpl.x()
                    val projectionColumnModifier = K0.a_2.d(projectionColumnBase, composerImpl)
                    val projectionColumnFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(projectionColumnFactory)
                    } else {
                        composerImpl.h0()
                    }
                    x0.d_2.U(i1.j.c(), projectionColumnPolicy, composerImpl)
                    x0.d_2.U(i1.j.e(), projectionColumnLocals, composerImpl)
                    val setProjectionColumnHash = i1.j.b()
                    if (composerImpl.A() || composerImpl.K() != projectionColumnHash) {
                        u_2.s(projectionColumnHash, composerImpl, projectionColumnHash, setProjectionColumnHash)
                    }
                    x0.d_2.U(i1.j.d(), projectionColumnModifier, composerImpl)
                    composerImpl.U(393933950)
                    // One row per entry of cameraProjectionRadioOptions.
                    // cameraProjectionSelectedOption changes only when onProjectionModeSelect
                    // accepts the mapped mode.
                    for (option in cameraProjectionRadioOptions) {
                        composerImpl.U(-258855630)
                        val rowChanged = composerImpl.f(option) or composerImpl.h(context) or composerImpl.f(onProjectionModeSelect)
                        var rowAction: Any? = composerImpl.K()
                        if (rowChanged || rowAction === emptyValue) {
                            rowAction = {
                                selectCameraProjectionFromRow(option, context, onProjectionModeSelect, cameraProjectionSelectedOption)
                            }
                            composerImpl.e0(rowAction)
                        }
                        val onRowClick = rowAction as () -> Unit
                        composerImpl.s()
                        val optionRowBase = androidx.compose.foundation.a_2.e(baseModifier, false, null, onRowClick, 7)
                        val optionRowPolicy = e0.U_2.a(e0.k.a, itemAlignment, composerImpl, 48)
                        val optionRowHash = x0.d_2.H(composerImpl)
                        val optionRowLocals = composerImpl.x()
                        val optionRowModifier = K0.a_2.d(optionRowBase, composerImpl)
                        val optionRowFactory = i1.j.a()
                        composerImpl.Y()
                        if (composerImpl.A()) {
                            composerImpl.l(optionRowFactory)
                        } else {
                            composerImpl.h0()
                        }
                        val setOptionRowHash = U_2.g(composerImpl, optionRowPolicy, composerImpl, optionRowLocals)
                        if (composerImpl.A() || composerImpl.K() != optionRowHash) {
                            u_2.s(optionRowHash, composerImpl, optionRowHash, setOptionRowHash)
                        }
                        x0.d_2.U(i1.j.d(), optionRowModifier, composerImpl)
                        val radioColors = q0_2.g(J_2.d(4293263422L), composerImpl)
                        val selected = option == cameraProjectionSelectedOption.value
                        val radioModifier = androidx.compose.foundation.layout.c_2.j(baseModifier, 30f)
                        composerImpl.U(673687717)
                        val radioChanged = composerImpl.f(option) or composerImpl.h(context) or composerImpl.f(onProjectionModeSelect)
                        var radioAction: Any? = composerImpl.K()
                        if (radioChanged || radioAction === emptyValue) {
                            radioAction = {
                                selectCameraProjectionFromRadio(option, context, onProjectionModeSelect, cameraProjectionSelectedOption)
                            }
                            composerImpl.e0(radioAction)
                        }
                        val onRadioClick = radioAction as () -> Unit
                        composerImpl.s()
                        o0_2.a(selected, onRadioClick, radioModifier, false, radioColors, null, composerImpl, 384)
                        val optionColor = J_2.d(4285624698L)
                        val optionWeight = a1.c_2.a()
                        T0_2.b(option, null, optionColor, scaledSp(16, composerImpl, 6), null, optionWeight, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, null, composerImpl, 196992, 0, 131026)
                        composerImpl.r()
                    }
                    composerImpl.s()
                    composerImpl.r()
                    e0.c_2.a(androidx.compose.foundation.layout.c_2.e(baseModifier, spacing), composerImpl)
                    val buttonRowPolicy = e0.U_2.a(e0.k.a, rowAlignment, composerImpl, 0)
                    val buttonRowHash = x0.d_2.H(composerImpl)
                    val buttonRowLocals = composerImpl.x()
                    val buttonRowModifier = K0.a_2.d(baseModifier, composerImpl)
                    val buttonRowFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(buttonRowFactory)
                    } else {
                        composerImpl.h0()
                    }
                    val setButtonRowHash = U_2.g(composerImpl, buttonRowPolicy, composerImpl, buttonRowLocals)
                    if (composerImpl.A() || composerImpl.K() != buttonRowHash) {
                        u_2.s(buttonRowHash, composerImpl, buttonRowHash, setButtonRowHash)
                    }
                    x0.d_2.U(i1.j.d(), buttonRowModifier, composerImpl)
                    val confirmColors = u0.s_2.a(J_2.d(4293718520L), 0L, composerImpl, 14)
                    val cornerRadius = 4f
                    val confirmShape = k0.e_2.a(cornerRadius)
                    val confirmWeighted = e0.W_2.a(rowScope, baseModifier)
                    val buttonHeight = 44f
                    val confirmModifier = androidx.compose.foundation.layout.c_2.e(confirmWeighted, buttonHeight)
                    composerImpl.U(394028809)
                    // The rebuild checks scope, checkConnectivity, context, onStartCamera (through
                    // f, not h) and preferenceUtility. cameraConfigExpanded,
                    // cameraProjectionSelectedOption and showToast are captured without a check.
                    val confirmChanged = composerImpl.h(scope) or composerImpl.h(checkConnectivity) or composerImpl.h(context) or
                            composerImpl.f(onStartCamera) or composerImpl.h(preferenceUtility)
                    var confirmAction: Any? = composerImpl.K()
                    if (confirmChanged || confirmAction === emptyValue) {
                        confirmAction = {
                            confirmCamera(cameraConfigExpanded, scope, cameraProjectionSelectedOption, checkConnectivity, context, onStartCamera,
                                    preferenceUtility, showToast)
                        }
                        composerImpl.e0(confirmAction)
                    }
                    val onConfirm = confirmAction as () -> Unit
                    composerImpl.s()
                    q0_2.b(onConfirm, confirmModifier, false, confirmShape, confirmColors, null, null, null, null,
                            `ComposableSingletons$ConnectedKt`.INSTANCE.`getLambda_3$app_release`(), composerImpl, 805306368, 484)
                    e0.c_2.a(androidx.compose.foundation.layout.c_2.n(baseModifier, 15f), composerImpl)
                    val cancelColors = u0.s_2.a(J_2.d(4293718520L), 0L, composerImpl, 14)
                    val cancelShape = k0.e_2.a(cornerRadius)
                    val cancelModifier = androidx.compose.foundation.layout.c_2.e(e0.W_2.a(rowScope, baseModifier), buttonHeight)
                    composerImpl.U(394108170)
                    var cancelAction: Any? = composerImpl.K()
                    if (cancelAction === emptyValue) {
                        // Built once with no change check, like the mirror cancel handler.
                        cancelAction = { cancelCamera(cameraConfigExpanded) }
                        composerImpl.e0(cancelAction)
                    }
                    val onCancel = cancelAction as () -> Unit
                    composerImpl.s()
                    q0_2.b(onCancel, cancelModifier, false, cancelShape, cancelColors, null, null, null, null,
                            `ComposableSingletons$ConnectedKt`.INSTANCE.`getLambda_4$app_release`(), composerImpl, 805306374, 484)
                    composerImpl.r()
                    composerImpl.r()
                    composerImpl.s()
                } else if (sharePhotoExpanded.value as Boolean) {
                    val composerImpl = composer as p_2
                    composerImpl.U(1567498761)
                    val boxPolicy = e0.p_2.e(topCenter, false)
                    val boxHash = x0.d_2.H(composerImpl)
                    val boxLocals = composerImpl.x()
                    val boxModifier = K0.a_2.d(baseModifier, composerImpl)
                    val boxFactory = i1.j.a()
                    composerImpl.Y()
                    if (composerImpl.A()) {
                        composerImpl.l(boxFactory)
                    } else {
                        composerImpl.h0()
                    }
                    x0.d_2.U(i1.j.c(), boxPolicy, composerImpl)
                    x0.d_2.U(i1.j.e(), boxLocals, composerImpl)
                    val setBoxHash = i1.j.b()
                    if (composerImpl.A() || composerImpl.K() != boxHash) {
                        u_2.s(boxHash, composerImpl, boxHash, setBoxHash)
                    }
                    x0.d_2.U(i1.j.d(), boxModifier, composerImpl)
                    val title = V2_2.b(composerImpl, R.string.SharePhotosBtn)
                    val titleColor = J_2.d(4280361250L)
                    val titleWeight = a1.c_2.a()
                    val titleSize = scaledSp(15, composerImpl, 6)
                    val titleModifier = androidx.compose.foundation.layout.c_2.d(baseModifier)
                    val spacing = 20f
                    T0_2.b(title, androidx.compose.foundation.layout.a_2.m(titleModifier, 0f, spacing, 0f, 0f, 13), titleColor, titleSize,
                            null, titleWeight, null, 0L, null, C1.i_2.a(3), 0L, 0, false, 0, 0, null, null, composerImpl, 197040, 0,
                            130512)
                    val closeIcon = b4_2.a()
                    val closeTint = J_2.v()
                    val closeModifier = boxScope.a(androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.a_2.m(baseModifier,
                            0f, spacing, spacing, 0f, 9), 24f), exitAlignment)
                    composerImpl.U(-326149044)
                    val closeChanged = composerImpl.h(scope) or composerImpl.h(sheetState)
                    var closeAction: Any? = composerImpl.K()
                    if (closeChanged || closeAction === emptyValue) {
                        closeAction = {
                            closeSharePhoto(scope, selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
                                    cameraConfigExpanded, sheetState)
                        }
                        composerImpl.e0(closeAction)
                    }
                    val onClose = closeAction as () -> Unit
                    composerImpl.s()
                    T_2.b(closeIcon, "sharePhotoExpandExitBtn", androidx.compose.foundation.a_2.e(closeModifier, false, null, onClose, 7),
                            closeTint, composerImpl, 3120, 0)
                    composerImpl.r()
                    val howTo = V2_2.b(composerImpl, R.string.DiagHowToShare)
                    val howToColor = J_2.d(4287006601L)
                    val howToSize = scaledSp(15, composerImpl, 6)
                    val howToModifier = androidx.compose.foundation.layout.c_2.d(baseModifier)
                    // imageSpacing 10f goes both into the how-to text's a_2.l padding and into the
                    // image's a_2.m padding, alongside spacing 20f.
                    val imageSpacing = 10f
                    T0_2.b(howTo, androidx.compose.foundation.layout.a_2.l(howToModifier, spacing, imageSpacing, spacing, spacing), howToColor, howToSize, null, null,
                            null, 0L, null, C1.i_2.a(5), 0L, 0, false, 0, 0, null, null, composerImpl, 384, 0, 130544)
                    P6_2.a(U2_2.a(composerImpl, R.drawable.share_photo_expanded),
                            androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier), 0f,
                            imageSpacing, 0f, spacing, 5), null, null, 0f, null, composerImpl, 432, 120)
                    // The share button uses the color 4293263422L, the same literal the radio
                    // groups pass to q0_2.g, not the 4293718520L of the other buttons. Its content
                    // padding is a_2.a(5f) and its shape k0.e_2.a(4f).
                    val shareColors = u0.s_2.a(J_2.d(4293263422L), 0L, composerImpl, 14)
                    val shareContentPadding = androidx.compose.foundation.layout.a_2.a(5f)
                    val shareShape = k0.e_2.a(4f)
                    // The size chain is c_2.c with 0.5f, then c_2.e with 44f, on baseModifier.
                    // sheetScope's b with centerAlignment is applied on top of it.
                    val shareSized = androidx.compose.foundation.layout.c_2.e(androidx.compose.foundation.layout.c_2.c(baseModifier,
                            0.5f), 44f)
                    val centerAlignment = b_2.d0
                    // This is the only place sheetScope is used for layout. The cast to x_2 throws
                    // ClassCastException if the caller passes a w_2 that is not an x_2.
                    val shareModifier = (sheetScope as x_2).b(shareSized, centerAlignment)
                    composerImpl.U(1020470763)
                    // Rebuilt when scope, checkConnectivity, sheetState or context changes. The
                    // expanded flags, selectedDevice and showToast are captured without a check.
                    val shareChanged = composerImpl.h(scope) or composerImpl.h(checkConnectivity) or composerImpl.h(sheetState) or
                            composerImpl.h(context)
                    var shareAction: Any? = composerImpl.K()
                    if (shareChanged || shareAction === emptyValue) {
                        shareAction = {
                            sharePhoto(scope, checkConnectivity, selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                    mirrorConfigExpanded, cameraConfigExpanded, sheetState, context, showToast)
                        }
                        composerImpl.e0(shareAction)
                    }
                    val onShare = shareAction as () -> Unit
                    composerImpl.s()
                    q0_2.b(onShare, shareModifier, false, shareShape, shareColors, null, null, shareContentPadding, null,
                            `ComposableSingletons$ConnectedKt`.INSTANCE.`getLambda_5$app_release`(), composerImpl, 817889280, 356)
                    // The 20f spacer after the button is the last element of this panel. No r()
                    // follows, because the photo box was already closed after the close icon.
                    e0.c_2.a(androidx.compose.foundation.layout.c_2.e(baseModifier, spacing), composerImpl)
                    composerImpl.s()
                } else {
                    val composerImpl = composer as p_2
                    composerImpl.U(1572504982)
                    // The cast of selectedDevice to b0_2 throws ClassCastException if another V_2
                    // implementation is passed. The same cast is repeated in every device handler.
                    if ((selectedDevice as b0_2).g() == 0) {
                        composerImpl.U(1572225393)
                        // With g() equal to 0, there are three cases. An empty connectDeviceList
                        // and a non-empty deviceList give the disconnected panel (close and
                        // unpair). Both lists empty draws nothing inside the open groups. A
                        // non-empty connectDeviceList gives the connected panel (close, disconnect
                        // and unpair).
                        if (uiState.connectDeviceList.size == 0) {
                            composerImpl.U(1572054025)
                            if (uiState.deviceList.size != 0) {
                                // A column with a title box and a single unpair row.
                                val columnPolicy = e0.t_2.a(e0.k.c, columnAlignment, composerImpl, 0)
                                val columnHash = x0.d_2.H(composerImpl)
                                val columnLocals = composerImpl.x()
                                val columnModifier = K0.a_2.d(baseModifier, composerImpl)
                                val columnFactory = i1.j.a()
                                composerImpl.Y()
                                if (composerImpl.A()) {
                                    composerImpl.l(columnFactory)
                                } else {
                                    composerImpl.h0()
                                }
                                x0.d_2.U(i1.j.c(), columnPolicy, composerImpl)
                                x0.d_2.U(i1.j.e(), columnLocals, composerImpl)
                                val setColumnHash = i1.j.b()
                                if (composerImpl.A() || composerImpl.K() != columnHash) {
                                    u_2.s(columnHash, composerImpl, columnHash, setColumnHash)
                                }
                                x0.d_2.U(i1.j.d(), columnModifier, composerImpl)
                                val titleBoxPolicy = e0.p_2.e(topCenter, false)
                                val titleBoxHash = x0.d_2.H(composerImpl)
                                val titleBoxLocals = composerImpl.x()
                                val titleBoxModifier = K0.a_2.d(baseModifier, composerImpl)
                                val titleBoxFactory = i1.j.a()
                                composerImpl.Y()
                                if (composerImpl.A()) {
                                    composerImpl.l(titleBoxFactory)
                                } else {
                                    composerImpl.h0()
                                }
                                x0.d_2.U(i1.j.c(), titleBoxPolicy, composerImpl)
                                x0.d_2.U(i1.j.e(), titleBoxLocals, composerImpl)
                                val setTitleBoxHash = i1.j.b()
                                if (composerImpl.A() || composerImpl.K() != titleBoxHash) {
                                    u_2.s(titleBoxHash, composerImpl, titleBoxHash, setTitleBoxHash)
                                }
                                x0.d_2.U(i1.j.d(), titleBoxModifier, composerImpl)
                                val title = V2_2.b(composerImpl, R.string.ManagePC)
                                val titleColor = J_2.d(4280361250L)
                                val titleWeight = a1.c_2.a()
                                val titleSize = scaledSp(15, composerImpl, 6)
                                val titleModifier = androidx.compose.foundation.layout.c_2.d(baseModifier)
                                val spacing = 20f
                                T0_2.b(title, androidx.compose.foundation.layout.a_2.m(titleModifier, 0f, spacing, 0f, spacing, 5), titleColor,
                                        titleSize, null, titleWeight, null, 0L, null, C1.i_2.a(3), 0L, 0, false, 0, 0, null, null,
                                        composerImpl, 197040, 0, 130512)
                                val closeIcon = b4_2.a()
                                val closeTint = J_2.v()
                                val closeModifier = boxScope.a(androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.a_2.m(baseModifier,
                                        0f, spacing, spacing, spacing, 1), 24f), exitAlignment)
                                composerImpl.U(394329241)
                                val closeChanged = composerImpl.h(scope) or composerImpl.h(sheetState)
                                var closeAction: Any? = composerImpl.K()
                                if (closeChanged || closeAction === emptyValue) {
                                    closeAction = {
                                        closeManagePcDisconnected(scope, selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                                mirrorConfigExpanded, cameraConfigExpanded, sheetState)
                                    }
                                    composerImpl.e0(closeAction)
                                }
                                val onClose = closeAction as () -> Unit
                                composerImpl.s()
                                // Labelled "ManagePCExitBtn", the same label the connected panel
                                // uses. Neither of these panels adds a semantics lambda to the
                                // close icon; only the selected-device panel does.
                                T_2.b(closeIcon, "ManagePCExitBtn",
                                        androidx.compose.foundation.a_2.e(closeModifier, false, null, onClose, 7), closeTint, composerImpl, 3120, 0)
                                composerImpl.r()
                                // The unpair row's base is full width with spacing in its a_2.m
                                // padding. The semantics tag is merged first and the clickable
                                // wrapper is added on top, so the click spanning the row carries
                                // the ManagePCUnpairBtn tag.
                                val unpairBase = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier),
                                        0f, 0f, 0f, spacing, 7)
                                composerImpl.U(-325948252)
                                var unpairSemantics: Any? = composerImpl.K()
                                if (unpairSemantics === emptyValue) {
                                    unpairSemantics = { receiver: p1.u_2 -> unpairDisconnectedSemantics(receiver) }
                                    composerImpl.e0(unpairSemantics)
                                }
                                val unpairTagged = U_2.c(composerImpl, unpairBase, unpairSemantics as (p1.u_2) -> Unit, -325943617)
                                // Rebuilt when uiState, context, scope or sheetState changes.
                                // removeDeviceName, removeDeviceIndex,
                                // showRemoveDeviceWarningDialog, selectedDevice and the flags are
                                // captured without a check.
                                val unpairChanged = composerImpl.h(uiState) or composerImpl.h(context) or composerImpl.h(scope) or composerImpl.h(sheetState)
                                var unpairAction: Any? = composerImpl.K()
                                if (unpairChanged || unpairAction === emptyValue) {
                                    unpairAction = {
                                        unpairDisconnected(uiState, context, removeDeviceName, selectedDevice, removeDeviceIndex,
                                                showRemoveDeviceWarningDialog, scope, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                                mirrorConfigExpanded, cameraConfigExpanded, sheetState)
                                    }
                                    composerImpl.e0(unpairAction)
                                }
                                val onUnpair = unpairAction as () -> Unit
                                composerImpl.s()
                                val unpairClickable = androidx.compose.foundation.a_2.e(unpairTagged, false, null, onUnpair, 7)
                                val unpairRowPolicy = e0.U_2.a(e0.k.a, itemAlignment, composerImpl, 48)
                                val unpairRowHash = x0.d_2.H(composerImpl)
                                val unpairRowLocals = composerImpl.x()
                                val unpairRowModifier = K0.a_2.d(unpairClickable, composerImpl)
                                val unpairRowFactory = i1.j.a()
                                composerImpl.Y()
                                if (composerImpl.A()) {
                                    composerImpl.l(unpairRowFactory)
                                } else {
                                    composerImpl.h0()
                                }
                                val setUnpairRowHash = U_2.g(composerImpl, unpairRowPolicy, composerImpl, unpairRowLocals)
                                if (composerImpl.A() || composerImpl.K() != unpairRowHash) {
                                    u_2.s(unpairRowHash, composerImpl, unpairRowHash, setUnpairRowHash)
                                }
                                x0.d_2.U(i1.j.d(), unpairRowModifier, composerImpl)
                                val removeIcon = U2_2.a(composerImpl, R.drawable.remove_device)
                                val removeTint = J_2.w()
                                // The remove_device icon is labelled "forget" and tinted with
                                // J_2.w(). The disconnect and connect icons instead use the
                                // literal 4283124813L, the same literal as every option label.
                                T_2.a(removeIcon, "forget", androidx.compose.foundation.layout.a_2.k(baseModifier, spacing, 0f, 2), removeTint, composerImpl,
                                        3504, 0)
                                val unpairLabel = V2_2.b(composerImpl, R.string.UnpairOption)
                                val unpairLabelSize = scaledSp(15, composerImpl, 6)
                                T0_2.b(unpairLabel, null, J_2.d(4283124813L), unpairLabelSize, null, null, null, 0L, null, null, 0L, 0,
                                        false, 0, 0, null, null, composerImpl, 384, 0, 131058)
                                composerImpl.r()
                                composerImpl.r()
                            }
                            // s() ends U(1572054025) whether or not the column was drawn, so this
                            // group exists even when both device lists are empty.
                            composerImpl.s()
                        } else {
                            // The connected default panel is a column with a title box, a
                            // disconnect row and an unpair row. Both rows share optionArrangement
                            // e0.k.a and itemAlignment.
                            composerImpl.U(1577272968)
                            val columnPolicy = e0.t_2.a(e0.k.c, columnAlignment, composerImpl, 0)
                            val columnHash = x0.d_2.H(composerImpl)
                            val columnLocals = composerImpl.x()
                            val columnModifier = K0.a_2.d(baseModifier, composerImpl)
                            val columnFactory = i1.j.a()
                            composerImpl.Y()
                            if (composerImpl.A()) {
                                composerImpl.l(columnFactory)
                            } else {
                                composerImpl.h0()
                            }
                            x0.d_2.U(i1.j.c(), columnPolicy, composerImpl)
                            x0.d_2.U(i1.j.e(), columnLocals, composerImpl)
                            val setColumnHash = i1.j.b()
                            if (composerImpl.A() || composerImpl.K() != columnHash) {
                                u_2.s(columnHash, composerImpl, columnHash, setColumnHash)
                            }
                            x0.d_2.U(i1.j.d(), columnModifier, composerImpl)
                            val titleBoxPolicy = e0.p_2.e(topCenter, false)
                            val titleBoxHash = x0.d_2.H(composerImpl)
                            val titleBoxLocals = composerImpl.x()
                            val titleBoxModifier = K0.a_2.d(baseModifier, composerImpl)
                            val titleBoxFactory = i1.j.a()
                            composerImpl.Y()
                            if (composerImpl.A()) {
                                composerImpl.l(titleBoxFactory)
                            } else {
                                composerImpl.h0()
                            }
                            x0.d_2.U(i1.j.c(), titleBoxPolicy, composerImpl)
                            x0.d_2.U(i1.j.e(), titleBoxLocals, composerImpl)
                            val setTitleBoxHash = i1.j.b()
                            if (composerImpl.A() || composerImpl.K() != titleBoxHash) {
                                u_2.s(titleBoxHash, composerImpl, titleBoxHash, setTitleBoxHash)
                            }
                            x0.d_2.U(i1.j.d(), titleBoxModifier, composerImpl)
                            val title = V2_2.b(composerImpl, R.string.ManagePC)
                            val titleColor = J_2.d(4280361250L)
                            val titleWeight = a1.c_2.a()
                            val titleSize = scaledSp(15, composerImpl, 6)
                            val titleModifier = androidx.compose.foundation.layout.c_2.d(baseModifier)
                            val spacing = 20f
                            T0_2.b(title, androidx.compose.foundation.layout.a_2.m(titleModifier, 0f, spacing, 0f, spacing, 5), titleColor,
                                    titleSize, null, titleWeight, null, 0L, null, C1.i_2.a(3), 0L, 0, false, 0, 0, null, null, composerImpl,
                                    197040, 0, 130512)
                            val closeIcon = b4_2.a()
                            val closeTint = J_2.v()
                            val closeModifier = boxScope.a(androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.a_2.m(baseModifier,
                                    0f, spacing, spacing, spacing, 1), 24f), exitAlignment)
                            composerImpl.U(394490668)
                            val closeChanged = composerImpl.h(scope) or composerImpl.h(sheetState)
                            var closeAction: Any? = composerImpl.K()
                            if (closeChanged || closeAction === emptyValue) {
                                closeAction = {
                                    closeManagePcConnected(scope, selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                            mirrorConfigExpanded, cameraConfigExpanded, sheetState)
                                }
                                composerImpl.e0(closeAction)
                            }
                            val onClose = closeAction as () -> Unit
                            composerImpl.s()
                            T_2.b(closeIcon, "ManagePCExitBtn", androidx.compose.foundation.a_2.e(closeModifier, false, null, onClose, 7),
                                    closeTint, composerImpl, 3120, 0)
                            composerImpl.r()
                            val disconnectBase = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier),
                                    0f, 0f, 0f, spacing, 7)
                            composerImpl.U(-325789240)
                            var disconnectSemantics: Any? = composerImpl.K()
                            if (disconnectSemantics === emptyValue) {
                                disconnectSemantics = { receiver: p1.u_2 -> disconnectConnectedSemantics(receiver) }
                                composerImpl.e0(disconnectSemantics)
                            }
                            val disconnectTagged = U_2.c(composerImpl, disconnectBase, disconnectSemantics as (p1.u_2) -> Unit, -325784674)
                            // The disconnect and unpair rows here each rebuild on uiState,
                            // context, scope and sheetState. The methods they call read
                            // uiState.startScanCheck and the device list, and use activity for the
                            // warning text.
                            val disconnectChanged = composerImpl.h(uiState) or composerImpl.h(context) or composerImpl.h(scope) or composerImpl.h(sheetState)
                            var disconnectAction: Any? = composerImpl.K()
                            if (disconnectChanged || disconnectAction === emptyValue) {
                                disconnectAction = {
                                    disconnectConnected(uiState, context, disconnectDeviceName, selectedDevice, disconnectDeviceIndex,
                                            showDisconnectDeviceWarningDialog, scope, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                            mirrorConfigExpanded, cameraConfigExpanded, sheetState)
                                }
                                composerImpl.e0(disconnectAction)
                            }
                            val onDisconnect = disconnectAction as () -> Unit
                            composerImpl.s()
                            val disconnectClickable = androidx.compose.foundation.a_2.e(disconnectTagged, false, null, onDisconnect, 7)
                            val optionArrangement = e0.k.a
                            val disconnectRowPolicy = e0.U_2.a(optionArrangement, itemAlignment, composerImpl, 48)
                            val disconnectRowHash = x0.d_2.H(composerImpl)
                            val disconnectRowLocals = composerImpl.x()
                            val disconnectRowModifier = K0.a_2.d(disconnectClickable, composerImpl)
                            val disconnectRowFactory = i1.j.a()
                            composerImpl.Y()
                            if (composerImpl.A()) {
                                composerImpl.l(disconnectRowFactory)
                            } else {
                                composerImpl.h0()
                            }
                            val setDisconnectRowHash = U_2.g(composerImpl, disconnectRowPolicy, composerImpl, disconnectRowLocals)
                            if (composerImpl.A() || composerImpl.K() != disconnectRowHash) {
                                u_2.s(disconnectRowHash, composerImpl, disconnectRowHash, setDisconnectRowHash)
                            }
                            x0.d_2.U(i1.j.d(), disconnectRowModifier, composerImpl)
                            val disconnectIcon = U2_2.a(composerImpl, R.drawable.disconnect)
                            val disconnectTint = J_2.d(4283124813L)
                            T_2.a(disconnectIcon, "disable", androidx.compose.foundation.layout.a_2.k(baseModifier, spacing, 0f, 2), disconnectTint, composerImpl,
                                    3504, 0)
                            val disconnectLabel = V2_2.b(composerImpl, R.string.DisconnectOption)
                            val disconnectLabelSize = scaledSp(15, composerImpl, 6)
                            T0_2.b(disconnectLabel, null, J_2.d(4283124813L), disconnectLabelSize, null, null, null, 0L, null, null, 0L, 0,
                                    false, 0, 0, null, null, composerImpl, 384, 0, 131058)
                            composerImpl.r()
                            val unpairBase = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier),
                                    0f, 0f, 0f, spacing, 7)
                            composerImpl.U(-325704092)
                            var unpairSemantics: Any? = composerImpl.K()
                            if (unpairSemantics === emptyValue) {
                                unpairSemantics = { receiver: p1.u_2 -> unpairConnectedSemantics(receiver) }
                                composerImpl.e0(unpairSemantics)
                            }
                            val unpairTagged = U_2.c(composerImpl, unpairBase, unpairSemantics as (p1.u_2) -> Unit, -325699666)
                            val unpairChanged = composerImpl.h(uiState) or composerImpl.h(context) or composerImpl.h(scope) or composerImpl.h(sheetState)
                            var unpairAction: Any? = composerImpl.K()
                            if (unpairChanged || unpairAction === emptyValue) {
                                unpairAction = {
                                    unpairConnected(uiState, context, removeDeviceName, selectedDevice, removeDeviceIndex,
                                            showRemoveDeviceWarningDialog, scope, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                            mirrorConfigExpanded, cameraConfigExpanded, sheetState)
                                }
                                composerImpl.e0(unpairAction)
                            }
                            val onUnpair = unpairAction as () -> Unit
                            composerImpl.s()
                            val unpairClickable = androidx.compose.foundation.a_2.e(unpairTagged, false, null, onUnpair, 7)
                            val unpairRowPolicy = e0.U_2.a(optionArrangement, itemAlignment, composerImpl, 48)
                            val unpairRowHash = x0.d_2.H(composerImpl)
                            val unpairRowLocals = composerImpl.x()
                            val unpairRowModifier = K0.a_2.d(unpairClickable, composerImpl)
                            val unpairRowFactory = i1.j.a()
                            composerImpl.Y()
                            if (composerImpl.A()) {
                                composerImpl.l(unpairRowFactory)
                            } else {
                                composerImpl.h0()
                            }
                            val setUnpairRowHash = U_2.g(composerImpl, unpairRowPolicy, composerImpl, unpairRowLocals)
                            if (composerImpl.A() || composerImpl.K() != unpairRowHash) {
                                u_2.s(unpairRowHash, composerImpl, unpairRowHash, setUnpairRowHash)
                            }
                            x0.d_2.U(i1.j.d(), unpairRowModifier, composerImpl)
                            val removeIcon = U2_2.a(composerImpl, R.drawable.remove_device)
                            val removeTint = J_2.w()
                            T_2.a(removeIcon, "forget", androidx.compose.foundation.layout.a_2.k(baseModifier, spacing, 0f, 2), removeTint, composerImpl, 3504,
                                    0)
                            val unpairLabel = V2_2.b(composerImpl, R.string.UnpairOption)
                            val unpairLabelSize = scaledSp(15, composerImpl, 6)
                            T0_2.b(unpairLabel, null, J_2.d(4283124813L), unpairLabelSize, null, null, null, 0L, null, null, 0L, 0,
                                    false, 0, 0, null, null, composerImpl, 384, 0, 131058)
                            composerImpl.r()
                            composerImpl.r()
                            composerImpl.s()
                        }
                        // s() ends U(1572225393), which encloses both default-device variants.
                        composerImpl.s()
                    } else {
                        // For a non-default selection, nothing is drawn when g() is -1. Any other
                        // value must be a valid index into uiState.deviceList: the disconnect
                        // check and the handlers index it directly, and List access throws
                        // IndexOutOfBoundsException outside its bounds.
                        composerImpl.U(1584791894)
                        if ((selectedDevice as b0_2).g() != -1) {
                            val columnPolicy = e0.t_2.a(e0.k.c, columnAlignment, composerImpl, 0)
                            val columnHash = x0.d_2.H(composerImpl)
                            val columnLocals = composerImpl.x()
                            val columnModifier = K0.a_2.d(baseModifier, composerImpl)
                            val columnFactory = i1.j.a()
                            composerImpl.Y()
                            if (composerImpl.A()) {
                                composerImpl.l(columnFactory)
                            } else {
                                composerImpl.h0()
                            }
                            x0.d_2.U(i1.j.c(), columnPolicy, composerImpl)
                            x0.d_2.U(i1.j.e(), columnLocals, composerImpl)
                            val setColumnHash = i1.j.b()
                            if (composerImpl.A() || composerImpl.K() != columnHash) {
                                u_2.s(columnHash, composerImpl, columnHash, setColumnHash)
                            }
                            x0.d_2.U(i1.j.d(), columnModifier, composerImpl)
                            val titleBoxPolicy = e0.p_2.e(topCenter, false)
                            val titleBoxHash = x0.d_2.H(composerImpl)
                            val titleBoxLocals = composerImpl.x()
                            val titleBoxModifier = K0.a_2.d(baseModifier, composerImpl)
                            val titleBoxFactory = i1.j.a()
                            composerImpl.Y()
                            if (composerImpl.A()) {
                                composerImpl.l(titleBoxFactory)
                            } else {
                                composerImpl.h0()
                            }
                            x0.d_2.U(i1.j.c(), titleBoxPolicy, composerImpl)
                            x0.d_2.U(i1.j.e(), titleBoxLocals, composerImpl)
                            val setTitleBoxHash = i1.j.b()
                            if (composerImpl.A() || composerImpl.K() != titleBoxHash) {
                                u_2.s(titleBoxHash, composerImpl, titleBoxHash, setTitleBoxHash)
                            }
                            x0.d_2.U(i1.j.d(), titleBoxModifier, composerImpl)
                            val title = V2_2.b(composerImpl, R.string.ManagePC)
                            val titleColor = J_2.d(4280361250L)
                            val titleWeight = a1.c_2.a()
                            val titleSize = scaledSp(15, composerImpl, 6)
                            val titleModifier = androidx.compose.foundation.layout.c_2.d(baseModifier)
                            val spacing = 20f
                            T0_2.b(title, androidx.compose.foundation.layout.a_2.m(titleModifier, 0f, spacing, 0f, spacing, 5), titleColor,
                                    titleSize, null, titleWeight, null, 0L, null, C1.i_2.a(3), 0L, 0, false, 0, 0, null, null, composerImpl,
                                    197040, 0, 130512)
                            val closeIcon = b4_2.a()
                            val closeTint = J_2.v()
                            // Only this panel merges a semantics lambda into the close icon.
                            // closeSelectedSemantics supplies ManagePCExitBtn, the text the
                            // default panels pass as the icon's own label, while this panel passes
                            // "Close".
                            val closeBase = boxScope.a(androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.a_2.m(baseModifier,
                                    0f, spacing, spacing, spacing, 1), 24f), exitAlignment)
                            composerImpl.U(394730785)
                            var closeSemantics: Any? = composerImpl.K()
                            if (closeSemantics === emptyValue) {
                                closeSemantics = { receiver: p1.u_2 -> closeSelectedSemantics(receiver) }
                                composerImpl.e0(closeSemantics)
                            }
                            val closeModifier = U_2.c(composerImpl, closeBase, closeSemantics as (p1.u_2) -> Unit, 394734608)
                            val closeChanged = composerImpl.h(scope) or composerImpl.h(sheetState)
                            var closeAction: Any? = composerImpl.K()
                            if (closeChanged || closeAction === emptyValue) {
                                closeAction = {
                                    closeManagePcSelected(selectedDevice, scope, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                            mirrorConfigExpanded, cameraConfigExpanded, sheetState)
                                }
                                composerImpl.e0(closeAction)
                            }
                            val onClose = closeAction as () -> Unit
                            composerImpl.s()
                            T_2.b(closeIcon, "Close", androidx.compose.foundation.a_2.e(closeModifier, false, null, onClose, 7), closeTint, composerImpl,
                                    3120, 0)
                            composerImpl.r()
                            val activateBase = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier),
                                    0f, 0f, 0f, spacing, 7)
                            composerImpl.U(-325544186)
                            var activateSemantics: Any? = composerImpl.K()
                            if (activateSemantics === emptyValue) {
                                activateSemantics = { receiver: p1.u_2 -> activateSelectedSemantics(receiver) }
                                composerImpl.e0(activateSemantics)
                            }
                            val activateTagged = U_2.c(composerImpl, activateBase, activateSemantics as (p1.u_2) -> Unit, -325539705)
                            // The activate handler checks uiState, context, scope and sheetState.
                            // selectedDevice, connectDeviceName, connectDeviceIndex and
                            // showConnectDeviceWarningDialog are captured without a check.
                            val activateChanged = composerImpl.h(uiState) or composerImpl.h(context) or composerImpl.h(scope) or composerImpl.h(sheetState)
                            var activateAction: Any? = composerImpl.K()
                            if (activateChanged || activateAction === emptyValue) {
                                activateAction = {
                                    activateSelected(selectedDevice, uiState, context, connectDeviceName, connectDeviceIndex,
                                            showConnectDeviceWarningDialog, scope, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                            mirrorConfigExpanded, cameraConfigExpanded, sheetState)
                                }
                                composerImpl.e0(activateAction)
                            }
                            val onActivate = activateAction as () -> Unit
                            composerImpl.s()
                            val activateClickable = androidx.compose.foundation.a_2.e(activateTagged, false, null, onActivate, 7)
                            val optionArrangement = e0.k.a
                            val activateRowPolicy = e0.U_2.a(optionArrangement, itemAlignment, composerImpl, 48)
                            val activateRowHash = x0.d_2.H(composerImpl)
                            val activateRowLocals = composerImpl.x()
                            val activateRowModifier = K0.a_2.d(activateClickable, composerImpl)
                            val activateRowFactory = i1.j.a()
                            composerImpl.Y()
                            if (composerImpl.A()) {
                                composerImpl.l(activateRowFactory)
                            } else {
                                composerImpl.h0()
                            }
                            val setActivateRowHash = U_2.g(composerImpl, activateRowPolicy, composerImpl, activateRowLocals)
                            if (composerImpl.A() || composerImpl.K() != activateRowHash) {
                                u_2.s(activateRowHash, composerImpl, activateRowHash, setActivateRowHash)
                            }
                            x0.d_2.U(i1.j.d(), activateRowModifier, composerImpl)
                            // The connect icon, labelled "enable", together with the
                            // ActivateOption text forms the first row of this panel, ahead of the
                            // optional disconnect row and the unpair row.
                            val connectIcon = U2_2.a(composerImpl, R.drawable.connect)
                            val connectTint = J_2.d(4283124813L)
                            T_2.a(connectIcon, "enable", androidx.compose.foundation.layout.a_2.k(baseModifier, spacing, 0f, 2), connectTint, composerImpl, 3504,
                                    0)
                            val activateLabel = V2_2.b(composerImpl, R.string.ActivateOption)
                            val activateLabelSize = scaledSp(15, composerImpl, 6)
                            T0_2.b(activateLabel, null, J_2.d(4283124813L), activateLabelSize, null, null, null, 0L, null, null, 0L, 0,
                                    false, 0, 0, null, null, composerImpl, 384, 0, 131058)
                            composerImpl.r()
                            // This U(-325466664)…s() group surrounds the disconnect row and is
                            // entered even when the row is skipped. device, the b0_2 cast of
                            // selectedDevice, is what the disconnect and unpair handlers capture.
                            composerImpl.U(-325466664)
                            // Example: g() = 2 and deviceList[2].connectState = 1 shows the
                            // disconnect row; any other connectState value hides it and goes
                            // straight to the unpair row.
                            val deviceList = uiState.deviceList
                            val device = selectedDevice as b0_2
                            // The disconnect option is only offered for a device that is currently connected
                            if (deviceList[device.g()].connectState == 1) {
                                val disconnectBase = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier),
                                        0f, 0f, 0f, spacing, 7)
                                composerImpl.U(-325456184)
                                var disconnectSemantics: Any? = composerImpl.K()
                                if (disconnectSemantics === emptyValue) {
                                    disconnectSemantics = { receiver: p1.u_2 -> disconnectSelectedSemantics(receiver) }
                                    composerImpl.e0(disconnectSemantics)
                                }
                                val disconnectTagged = U_2.c(composerImpl, disconnectBase, disconnectSemantics as (p1.u_2) -> Unit, -325451414)
                                // There is no context check here: disconnectSelected takes no
                                // Activity and shows no toast, so its rebuild depends only on
                                // uiState, scope and sheetState.
                                val disconnectChanged = composerImpl.h(uiState) or composerImpl.h(scope) or composerImpl.h(sheetState)
                                var disconnectAction: Any? = composerImpl.K()
                                if (disconnectChanged || disconnectAction === emptyValue) {
                                    disconnectAction = {
                                        disconnectSelected(device, disconnectDeviceName, uiState, disconnectDeviceIndex,
                                                showDisconnectDeviceWarningDialog, scope, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                                mirrorConfigExpanded, cameraConfigExpanded, sheetState)
                                    }
                                    composerImpl.e0(disconnectAction)
                                }
                                val onDisconnect = disconnectAction as () -> Unit
                                composerImpl.s()
                                val disconnectClickable = androidx.compose.foundation.a_2.e(disconnectTagged, false, null, onDisconnect, 7)
                                val disconnectRowPolicy = e0.U_2.a(optionArrangement, itemAlignment, composerImpl, 48)
                                val disconnectRowHash = x0.d_2.H(composerImpl)
                                val disconnectRowLocals = composerImpl.x()
                                val disconnectRowModifier = K0.a_2.d(disconnectClickable, composerImpl)
                                val disconnectRowFactory = i1.j.a()
                                composerImpl.Y()
                                if (composerImpl.A()) {
                                    composerImpl.l(disconnectRowFactory)
                                } else {
                                    composerImpl.h0()
                                }
                                val setDisconnectRowHash = U_2.g(composerImpl, disconnectRowPolicy, composerImpl, disconnectRowLocals)
                                if (composerImpl.A() || composerImpl.K() != disconnectRowHash) {
                                    u_2.s(disconnectRowHash, composerImpl, disconnectRowHash, setDisconnectRowHash)
                                }
                                x0.d_2.U(i1.j.d(), disconnectRowModifier, composerImpl)
                                val disconnectIcon = U2_2.a(composerImpl, R.drawable.disconnect)
                                val disconnectTint = J_2.d(4283124813L)
                                T_2.a(disconnectIcon, "disable", androidx.compose.foundation.layout.a_2.k(baseModifier, spacing, 0f, 2), disconnectTint, composerImpl,
                                        3504, 0)
                                val disconnectLabel = V2_2.b(composerImpl, R.string.DisconnectOption)
                                val disconnectLabelSize = scaledSp(15, composerImpl, 6)
                                T0_2.b(disconnectLabel, null, J_2.d(4283124813L), disconnectLabelSize, null, null, null, 0L, null, null, 0L, 0,
                                        false, 0, 0, null, null, composerImpl, 384, 0, 131058)
                                composerImpl.r()
                            }
                            composerImpl.s()
                            val unpairBase = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(baseModifier),
                                    0f, 0f, 0f, spacing, 7)
                            composerImpl.U(-325365884)
                            var unpairSemantics: Any? = composerImpl.K()
                            if (unpairSemantics === emptyValue) {
                                unpairSemantics = { receiver: p1.u_2 -> unpairSelectedSemantics(receiver) }
                                composerImpl.e0(unpairSemantics)
                            }
                            val unpairTagged = U_2.c(composerImpl, unpairBase, unpairSemantics as (p1.u_2) -> Unit, -325361410)
                            // The same three checks as the disconnect row, for the same reason:
                            // unpairSelected takes no Activity.
                            val unpairChanged = composerImpl.h(uiState) or composerImpl.h(scope) or composerImpl.h(sheetState)
                            var unpairAction: Any? = composerImpl.K()
                            if (unpairChanged || unpairAction === emptyValue) {
                                unpairAction = {
                                    unpairSelected(device, removeDeviceName, uiState, removeDeviceIndex, showRemoveDeviceWarningDialog, scope,
                                            clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded,
                                            sheetState)
                                }
                                composerImpl.e0(unpairAction)
                            }
                            val onUnpair = unpairAction as () -> Unit
                            composerImpl.s()
                            val unpairClickable = androidx.compose.foundation.a_2.e(unpairTagged, false, null, onUnpair, 7)
                            val unpairRowPolicy = e0.U_2.a(optionArrangement, itemAlignment, composerImpl, 48)
                            val unpairRowHash = x0.d_2.H(composerImpl)
                            val unpairRowLocals = composerImpl.x()
                            val unpairRowModifier = K0.a_2.d(unpairClickable, composerImpl)
                            val unpairRowFactory = i1.j.a()
                            composerImpl.Y()
                            if (composerImpl.A()) {
                                composerImpl.l(unpairRowFactory)
                            } else {
                                composerImpl.h0()
                            }
                            val setUnpairRowHash = U_2.g(composerImpl, unpairRowPolicy, composerImpl, unpairRowLocals)
                            if (composerImpl.A() || composerImpl.K() != unpairRowHash) {
                                u_2.s(unpairRowHash, composerImpl, unpairRowHash, setUnpairRowHash)
                            }
                            x0.d_2.U(i1.j.d(), unpairRowModifier, composerImpl)
                            val removeIcon = U2_2.a(composerImpl, R.drawable.remove_device)
                            val removeTint = J_2.w()
                            T_2.a(removeIcon, "forget", androidx.compose.foundation.layout.a_2.k(baseModifier, spacing, 0f, 2), removeTint, composerImpl, 3504,
                                    0)
                            val unpairLabel = V2_2.b(composerImpl, R.string.UnpairOption)
                            val unpairLabelSize = scaledSp(15, composerImpl, 6)
                            T0_2.b(unpairLabel, null, J_2.d(4283124813L), unpairLabelSize, null, null, null, 0L, null, null, 0L, 0,
                                    false, 0, 0, null, null, composerImpl, 384, 0, 131058)
                            // r() closes the unpair row and the next r() closes the column, before
                            // s() ends U(1584791894).
                            composerImpl.r()
                            composerImpl.r()
                        }
                        composerImpl.s()
                    }
                    // s() ends U(1572504982), the group around the whole device panel.
                    composerImpl.s()
                }
            }
        }
    }

    // Logs the UISteps@! marker through c and the ThirdPartyShare_close step through d. It then
    // passes to y_2.z: scope, two nulls, a ConnectedKt$Connected$14$1$1$1$1 block built from
    // selectedDevice, all five expanded flags and sheetState, and 3. The method changes no flag
    // itself, so any reset of the flags, the selection or the sheet happens inside that block.
    private fun closeShareBy(scope: u6.v_2, selectedDevice: V_2, clipboardExpanded: X_2, shareByExpanded: X_2, sharePhotoExpanded: X_2,
            mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("ThirdPartyShare_close")
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$1$1$1$1`(selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    // Tags the clipboard close icon with "CBBtmSheetExitBtn" through p1.s_2.d. In the share
    // panels, this is the only exit label given through semantics.
    private fun clipboardCloseSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "CBBtmSheetExitBtn")
    }

    // Same shape as closeShareBy, with the Clipboard_close step and the
    // ConnectedKt$Connected$14$2$2$1$1 block. closeSharePhoto and the default device close methods
    // follow the same shape, each with its own log text and block class.
    private fun closeClipboard(scope: u6.v_2, selectedDevice: V_2, clipboardExpanded: X_2, shareByExpanded: X_2, sharePhotoExpanded: X_2,
            mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("Clipboard_close")
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$2$2$1$1`(selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    private fun getTextButtonSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "")
    }

    // Logs GetTextBtn, then builds a context from u6.G_2.a plus y_2.e() plus the
    // ...$$inlined$CoroutineExceptionHandler$1 object created with handlerKey. That context goes
    // to y_2.z with a ConnectedKt$Connected$14$3$2$1$2 block of activity, utility and showToast,
    // and the value 2. sendText and confirmCamera use the same context recipe; the other handlers
    // pass null and 3.
    private fun getText(scope: u6.v_2, activity: Activity, utility: PreferenceUtility, showToast: X_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("GetTextBtn")
        // A new context and handler object are built on every tap; nothing is kept between calls.
        val coroutineContext = u6.G_2.a.plus(y_2.e())
        val handlerKey = u6.s_2.e
        y_2.z(scope,
                coroutineContext.plus(`ConnectedKt$Connected$14$invoke$lambda$18$lambda$12$lambda$11$$inlined$CoroutineExceptionHandler$1`(handlerKey)),
                null, `ConnectedKt$Connected$14$3$2$1$2`(activity, utility, showToast, null), 2)
    }

    private fun sendTextButtonSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "")
    }

    // Logs SendTextBtn and passes the ConnectedKt$Connected$14$3$5$1$2 block, built from
    // checkConnectivity, activity and showToast, to y_2.z with the same context recipe as getText.
    private fun sendText(scope: u6.v_2, checkConnectivity: suspend () -> Boolean, activity: Activity, showToast: X_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("SendTextBtn")
        val coroutineContext = u6.G_2.a.plus(y_2.e())
        val handlerKey = u6.s_2.e
        y_2.z(scope,
                coroutineContext.plus(`ConnectedKt$Connected$14$invoke$lambda$18$lambda$17$lambda$16$$inlined$CoroutineExceptionHandler$1`(handlerKey)),
                null, `ConnectedKt$Connected$14$3$5$1$2`(checkConnectivity, activity, showToast, null), 2)
    }

    private fun onClipboardRecordClick(record: ClipboardRecord) {
    }

    // Records the choice in resolutionSelectedOption and utility.resolution before calling
    // onResolutionSelect with the mapped spec, so both are already updated if the callback throws.
    // Matching is exact and case-sensitive: "720P" gives HD_720P, "1080P" gives FullHD_1080P, and
    // every other string, such as "720p" or "4K", gives Origin.
    private fun selectResolutionFromRow(option: String, utility: PreferenceUtility, onResolutionSelect: (ResolutionSpecs) -> Unit,
            resolutionSelectedOption: X_2) {
        resolutionSelectedOption.value = option
        utility.resolution = option
        onResolutionSelect(when (option) {
            "720P" -> ResolutionSpecs.HD_720P
            "1080P" -> ResolutionSpecs.FullHD_1080P
            else -> ResolutionSpecs.Origin
        })
    }

    // The body is identical to selectResolutionFromRow. The radio uses this copy and the row uses
    // the other, so the mapping must change in both to keep label taps and radio taps consistent.
    private fun selectResolutionFromRadio(option: String, utility: PreferenceUtility, onResolutionSelect: (ResolutionSpecs) -> Unit,
            resolutionSelectedOption: X_2) {
        resolutionSelectedOption.value = option
        utility.resolution = option
        onResolutionSelect(when (option) {
            "720P" -> ResolutionSpecs.HD_720P
            "1080P" -> ResolutionSpecs.FullHD_1080P
            else -> ResolutionSpecs.Origin
        })
    }

    // Maps the label by comparing it with the localized ProjectToWindow and ProjectToVirtualCam
    // strings, which are resolved from activity on each call. The first gives 0, the second gives
    // 1, and anything else gives 0. If both resources resolve to the same text, the first branch
    // wins and 1 is never produced. The selection changes only when onProjectionModeSelect returns
    // true; on false, the radio stays on the previous option.
    private fun selectMirrorProjectionFromRow(option: String, activity: Activity, onProjectionModeSelect: (Int) -> Boolean,
            mirrorProjectionSelectedOption: X_2) {
        if (onProjectionModeSelect(when (option) {
                    activity.getString(R.string.ProjectToWindow) -> 0
                    activity.getString(R.string.ProjectToVirtualCam) -> 1
                    else -> 0
                })) {
            mirrorProjectionSelectedOption.value = option
        }
    }

    // Same as the row version; the two must change together.
    private fun selectMirrorProjectionFromRadio(option: String, activity: Activity, onProjectionModeSelect: (Int) -> Boolean,
            mirrorProjectionSelectedOption: X_2) {
        if (onProjectionModeSelect(when (option) {
                    activity.getString(R.string.ProjectToWindow) -> 0
                    activity.getString(R.string.ProjectToVirtualCam) -> 1
                    else -> 0
                })) {
            mirrorProjectionSelectedOption.value = option
        }
    }

    // Builds a log line from the builder returned by U_2.n. For example, with utility.resolution
    // "1080P" and a selected option X, log.d receives MirrorOption_confirm, { "resolution":
    // "1080P",  "projectionMode": "X", }. The resolution is read from the preference, not from
    // resolutionSelectedOption. The listed holders and callbacks then go to the
    // ConnectedKt$Connected$14$6$4$1$1$1 block through y_2.z. Unlike confirmCamera, this method
    // does not clear its panel flag itself.
    private fun confirmMirror(utility: PreferenceUtility, mirrorProjectionSelectedOption: X_2, scope: u6.v_2,
            checkConnectivity: suspend () -> Boolean, showStopMirrorConfirmDialog: X_2, onMirror: suspend (ResolutionSpecs, Int) -> Unit,
            mirrorConfigExpanded: X_2, activity: Activity, showToast: X_2) {
        val log = O7.e_2.a
        log.d(U_2.n(log, "UISteps@!", "MirrorOption_confirm, { \"resolution\": \"").append(utility.resolution)
                .append("\",  \"projectionMode\": \"").append(mirrorProjectionSelectedOption.value).append("\", }").toString())
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$6$4$1$1$1`(checkConnectivity, showStopMirrorConfirmDialog, onMirror,
                mirrorConfigExpanded, utility, activity, showToast, null), 3)
    }

    // Clears mirrorConfigExpanded synchronously. On the next invoke the mirror branch is skipped,
    // and the camera panel, photo panel or device panel is drawn, whichever is first in order with
    // its condition met.
    private fun cancelMirror(mirrorConfigExpanded: X_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("MirrorOption_cancel")
        mirrorConfigExpanded.value = false
    }

    // The camera variant of the projection mapping: ProjectToWindow gives 2, ProjectToVirtualCam
    // gives 3, and any other label also gives 3. An unknown label therefore gets the
    // ProjectToVirtualCam value here, whereas the mirror mapping gives it the ProjectToWindow
    // value. The selection changes only when the callback returns true.
    private fun selectCameraProjectionFromRow(option: String, activity: Activity, onProjectionModeSelect: (Int) -> Boolean,
            cameraProjectionSelectedOption: X_2) {
        val mode = when (option) {
            activity.getString(R.string.ProjectToWindow) -> 2
            activity.getString(R.string.ProjectToVirtualCam) -> 3
            else -> 3
        }
        if (onProjectionModeSelect(mode)) {
            cameraProjectionSelectedOption.value = option
        }
    }

    // Identical to the row version; keep both in step.
    private fun selectCameraProjectionFromRadio(option: String, activity: Activity, onProjectionModeSelect: (Int) -> Boolean,
            cameraProjectionSelectedOption: X_2) {
        val mode = when (option) {
            activity.getString(R.string.ProjectToWindow) -> 2
            activity.getString(R.string.ProjectToVirtualCam) -> 3
            else -> 3
        }
        if (onProjectionModeSelect(mode)) {
            cameraProjectionSelectedOption.value = option
        }
    }

    // Logs the camera choice under the MirrorOption_confirm prefix, for example
    // MirrorOption_confirm, { "projectionMode": "X" }. preferenceUtility is passed on as utility
    // but is not read in this method.
    private fun confirmCamera(cameraConfigExpanded: X_2, scope: u6.v_2, cameraProjectionSelectedOption: X_2,
            checkConnectivity: suspend () -> Boolean, activity: Activity, onStartCamera: suspend (Int) -> Unit, utility: PreferenceUtility,
            showToast: X_2) {
        val log = O7.e_2.a
        log.d(U_2.n(log, "UISteps@!", "MirrorOption_confirm, { \"projectionMode\": \"")
                .append(cameraProjectionSelectedOption.value).append("\" }").toString())
        // The panel flag is cleared before the work starts, so the camera panel is gone on the
        // next invoke whatever the block does later. The block receives checkConnectivity,
        // activity, onStartCamera, utility and showToast, but not cameraConfigExpanded.
        cameraConfigExpanded.value = false
        val coroutineContext = u6.G_2.a.plus(y_2.e())
        val handlerKey = u6.s_2.e
        y_2.z(scope,
                coroutineContext.plus(`ConnectedKt$Connected$14$invoke$lambda$57$lambda$56$lambda$53$lambda$52$$inlined$CoroutineExceptionHandler$1`(handlerKey)),
                null, `ConnectedKt$Connected$14$7$3$1$1$2`(checkConnectivity, activity, onStartCamera, utility, showToast, null), 2)
    }

    // Clears only cameraConfigExpanded. No coroutine starts, no preference is written, and
    // cameraProjectionSelectedOption keeps its value.
    private fun cancelCamera(cameraConfigExpanded: X_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("CameraOption_cancel")
        cameraConfigExpanded.value = false
    }

    // Same shape as closeShareBy, with the SharePhotoExpand_close step and the
    // ConnectedKt$Connected$14$8$1$1$1 block.
    private fun closeSharePhoto(scope: u6.v_2, selectedDevice: V_2, clipboardExpanded: X_2, shareByExpanded: X_2, sharePhotoExpanded: X_2,
            mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("SharePhotoExpand_close")
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$8$1$1$1`(selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    // Unlike the other handlers, this one logs nothing. All the work, including any use of
    // checkConnectivity and the flags, is in the ConnectedKt$Connected$14$9$1$1 block, passed with
    // null context and 3.
    private fun sharePhoto(scope: u6.v_2, checkConnectivity: suspend () -> Boolean, selectedDevice: V_2, clipboardExpanded: X_2,
            shareByExpanded: X_2, sharePhotoExpanded: X_2, mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2,
            activity: Activity, showToast: X_2) {
        y_2.z(scope, null, null,
                `ConnectedKt$Connected$14$9$1$1`(checkConnectivity, selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                        mirrorConfigExpanded, cameraConfigExpanded, sheetState, activity, showToast, null), 3)
    }

    // Logs the close with state default-disconnect and passes the flags, selectedDevice and
    // sheetState to ConnectedKt$Connected$14$10$1$1$1$1.
    private fun closeManagePcDisconnected(scope: u6.v_2, selectedDevice: V_2, clipboardExpanded: X_2, shareByExpanded: X_2,
            sharePhotoExpanded: X_2, mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("Action_close, { \"state\": \"default-disconnect\" } ")
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$10$1$1$1$1`(selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    // ManagePCUnpairBtn is shared with unpairConnectedSemantics and unpairSelectedSemantics, so
    // all three unpair rows carry the same tag.
    private fun unpairDisconnectedSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "ManagePCUnpairBtn")
    }

    // When uiState.startScanCheck is true, the unpair is refused: a Warning ToastInfo holding the
    // DiagOngoingJobs text is written to TestCompanionObject.toastInfo, not to showToast.
    // Otherwise the serverName at deviceList[g()] and the index are written to removeDeviceName
    // and removeDeviceIndex, and the dialog flag is set. Either way, the
    // ConnectedKt$Connected$14$10$3$1$1 block is started afterwards. Example: g() = 0 with
    // serverName "Office" puts "Office" and 0 in the holders and sets
    // showRemoveDeviceWarningDialog to true.
    private fun unpairDisconnected(state: UiState, activity: Activity, removeDeviceName: X_2, selectedDevice: V_2, removeDeviceIndex: V_2,
            showRemoveDeviceWarningDialog: X_2, scope: u6.v_2, clipboardExpanded: X_2, shareByExpanded: X_2, sharePhotoExpanded: X_2,
            mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("UnpairOption, { \"state\": \"default-disconnect\" }")
        if (state.startScanCheck) {
            val toastInfo = TestCompanionObject.toastInfo
            val key = ToastTypeKey.Warning
            val message = activity.getString(R.string.DiagOngoingJobs)
            toastInfo.value = ToastInfo(key, message)
        } else {
            val deviceList = state.deviceList
            val device = selectedDevice as b0_2
            removeDeviceName.value = deviceList[device.g()].serverName
            val index = device.g()
            (removeDeviceIndex as b0_2).h(index)
            // The dialog flag is set last, after the name and index holders, so anything that
            // reacts to it finds both already written.
            showRemoveDeviceWarningDialog.value = true
        }
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$10$3$1$1`(selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    // Logs the close with state default-connected; otherwise the same as
    // closeManagePcDisconnected, with the ConnectedKt$Connected$14$11$1$1$1$1 block.
    private fun closeManagePcConnected(scope: u6.v_2, selectedDevice: V_2, clipboardExpanded: X_2, shareByExpanded: X_2,
            sharePhotoExpanded: X_2, mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("Action_close, { \"state\": \"default-connected\" } ")
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$11$1$1$1$1`(selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    // ManagePCDisconnectBtn is also used by disconnectSelectedSemantics.
    private fun disconnectConnectedSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "ManagePCDisconnectBtn")
    }

    // The disconnect counterpart of unpairDisconnected: the same startScanCheck gate and warning
    // toast. Otherwise it writes disconnectDeviceName and disconnectDeviceIndex from deviceList at
    // g() and sets showDisconnectDeviceWarningDialog last. The ConnectedKt$Connected$14$11$3$1$1
    // block starts in both cases.
    private fun disconnectConnected(state: UiState, activity: Activity, disconnectDeviceName: X_2, selectedDevice: V_2,
            disconnectDeviceIndex: V_2, showDisconnectDeviceWarningDialog: X_2, scope: u6.v_2, clipboardExpanded: X_2,
            shareByExpanded: X_2, sharePhotoExpanded: X_2, mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("DisconnectOption, { \"state\": \"default-connected\" }")
        if (state.startScanCheck) {
            val toastInfo = TestCompanionObject.toastInfo
            val key = ToastTypeKey.Warning
            val message = activity.getString(R.string.DiagOngoingJobs)
            toastInfo.value = ToastInfo(key, message)
        } else {
            val deviceList = state.deviceList
            val device = selectedDevice as b0_2
            disconnectDeviceName.value = deviceList[device.g()].serverName
            val index = device.g()
            (disconnectDeviceIndex as b0_2).h(index)
            showDisconnectDeviceWarningDialog.value = true
        }
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$11$3$1$1`(selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    private fun unpairConnectedSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "ManagePCUnpairBtn")
    }

    // The same steps as unpairDisconnected; only the logged step text and the block class
    // ConnectedKt$Connected$14$11$6$1$1 differ.
    private fun unpairConnected(state: UiState, activity: Activity, removeDeviceName: X_2, selectedDevice: V_2, removeDeviceIndex: V_2,
            showRemoveDeviceWarningDialog: X_2, scope: u6.v_2, clipboardExpanded: X_2, shareByExpanded: X_2, sharePhotoExpanded: X_2,
            mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        log.c("UISteps@!")
        log.d("UnpairOption, { \"index\": \"default-connected\" }")
        if (state.startScanCheck) {
            val toastInfo = TestCompanionObject.toastInfo
            val key = ToastTypeKey.Warning
            val message = activity.getString(R.string.DiagOngoingJobs)
            toastInfo.value = ToastInfo(key, message)
        } else {
            val deviceList = state.deviceList
            val device = selectedDevice as b0_2
            removeDeviceName.value = deviceList[device.g()].serverName
            val index = device.g()
            (removeDeviceIndex as b0_2).h(index)
            showRemoveDeviceWarningDialog.value = true
        }
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$11$6$1$1`(selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    // Supplies ManagePCExitBtn as the tag of the selected panel's close icon, the same text the
    // default panels pass directly as the icon's label.
    private fun closeSelectedSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "ManagePCExitBtn")
    }

    // Logs the close with the nonDefault state and the index from g(). With 3, the line is
    // Action_close, { "state": "nonDefault", "index": "3" } . It passes device, the b0_2 cast of
    // selectedDevice, to ConnectedKt$Connected$14$12$1$2$1$1 along with the flags and sheetState.
    private fun closeManagePcSelected(selectedDevice: V_2, scope: u6.v_2, clipboardExpanded: X_2, shareByExpanded: X_2,
            sharePhotoExpanded: X_2, mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        val builder = U_2.n(log, "UISteps@!", "Action_close, { \"state\": \"nonDefault\", \"index\": \"")
        val device = selectedDevice as b0_2
        log.d(builder.append(device.g()).append("\" } ").toString())
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$12$1$2$1$1`(device, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    // ManagePCActivateBtn is the only tag given to the activate row.
    private fun activateSelectedSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "ManagePCActivateBtn")
    }

    // Logs ActivateOption with the index, for example ActivateOption, { "state": "nonDefault",
    // "index": "3" }, then applies the startScanCheck gate. When it is true, the DiagOngoingJobs
    // warning goes through TestCompanionObject.toastInfo. When it is false, connectDeviceName and
    // connectDeviceIndex are written from deviceList at g(), and showConnectDeviceWarningDialog is
    // set last. ConnectedKt$Connected$14$12$3$1$1 starts either way.
    private fun activateSelected(selectedDevice: V_2, state: UiState, activity: Activity, connectDeviceName: X_2, connectDeviceIndex: V_2,
            showConnectDeviceWarningDialog: X_2, scope: u6.v_2, clipboardExpanded: X_2, shareByExpanded: X_2, sharePhotoExpanded: X_2,
            mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        val builder = U_2.n(log, "UISteps@!", "ActivateOption, { \"state\": \"nonDefault\", \"index\": \"")
        val device = selectedDevice as b0_2
        log.d(builder.append(device.g()).append("\" }").toString())
        if (state.startScanCheck) {
            val toastInfo = TestCompanionObject.toastInfo
            val key = ToastTypeKey.Warning
            val message = activity.getString(R.string.DiagOngoingJobs)
            toastInfo.value = ToastInfo(key, message)
        } else {
            connectDeviceName.value = state.deviceList[device.g()].serverName
            val index = device.g()
            (connectDeviceIndex as b0_2).h(index)
            showConnectDeviceWarningDialog.value = true
        }
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$12$3$1$1`(device, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    private fun disconnectSelectedSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "ManagePCDisconnectBtn")
    }

    // Writes disconnectDeviceName and disconnectDeviceIndex from deviceList at g() and sets the
    // dialog flag without consulting startScanCheck. It takes no Activity, since no toast text is
    // built. The log line follows the activate pattern under the DisconnectOption prefix.
    private fun disconnectSelected(selectedDevice: V_2, disconnectDeviceName: X_2, state: UiState, disconnectDeviceIndex: V_2,
            showDisconnectDeviceWarningDialog: X_2, scope: u6.v_2, clipboardExpanded: X_2, shareByExpanded: X_2, sharePhotoExpanded: X_2,
            mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        val builder = U_2.n(log, "UISteps@!", "DisconnectOption, { \"state\": \"nonDefault\", \"index\": \"")
        val device = selectedDevice as b0_2
        log.d(builder.append(device.g()).append("\" }").toString())
        disconnectDeviceName.value = state.deviceList[device.g()].serverName
        val index = device.g()
        (disconnectDeviceIndex as b0_2).h(index)
        showDisconnectDeviceWarningDialog.value = true
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$12$6$1$1`(device, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }

    private fun unpairSelectedSemantics(receiver: p1.u_2) {
        p1.s_2.d(receiver, "ManagePCUnpairBtn")
    }

    // Same pattern as disconnectSelected, for the remove holders: no startScanCheck gate,
    // removeDeviceName and removeDeviceIndex written from deviceList at g(), the dialog flag set
    // last, then ConnectedKt$Connected$14$12$9$1$1 started.
    private fun unpairSelected(selectedDevice: V_2, removeDeviceName: X_2, state: UiState, removeDeviceIndex: V_2,
            showRemoveDeviceWarningDialog: X_2, scope: u6.v_2, clipboardExpanded: X_2, shareByExpanded: X_2, sharePhotoExpanded: X_2,
            mirrorConfigExpanded: X_2, cameraConfigExpanded: X_2, sheetState: W_2) {
        val log = O7.e_2.a
        val builder = U_2.n(log, "UISteps@!", "UnpairOption, { \"state\": \"nonDefault\", \"index\": \"")
        val device = selectedDevice as b0_2
        log.d(builder.append(device.g()).append("\" }").toString())
        removeDeviceName.value = state.deviceList[device.g()].serverName
        val index = device.g()
        (removeDeviceIndex as b0_2).h(index)
        showRemoveDeviceWarningDialog.value = true
        y_2.z(scope, null, null, `ConnectedKt$Connected$14$12$9$1$1`(device, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                mirrorConfigExpanded, cameraConfigExpanded, sheetState, null), 3)
    }
}
