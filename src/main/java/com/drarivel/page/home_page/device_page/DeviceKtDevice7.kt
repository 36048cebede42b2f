/*
 * Builds the host list card in one pass over the composer. An outer column holds a title row and a
 * list column, and the list column shows either an empty-state prompt or one row per entry of
 * uiState.deviceList. Every layout node is opened by the same sequence of calls and closed by a
 * p(true) after its children, while each conditional part sits inside its own T(key) and p(false)
 * pair. A row's status depends on whether it is index 0, on connectDeviceList, on its own
 * connectState and on socketStateReport. Tapping a row's settings button passes that row's index,
 * with selectedDevice, scope and sheetState, to onDeviceClick.
 */
package com.drarivel.page.home_page.device_page

import D7.B_2
import D7.y_2
import K0.b_2
import K0.l_2
import K0.o_2
import R0.J_2
import R0.s_2
import R5.u_2
import W3.H0_2
import W3.H7_2
import X3.L_2
import X3.V3_2
import X3.W3_2
import androidx.compose.foundation.layout.FillElement
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.fix_font.scaledSp
import e0.W_2
import e0.Y_2
import e0.k
import e0.t_2
import e0.v_2
import g1.G_2
import i1.h_2
import i1.i_2
import i1.j
import i6.n_2
import q0.X_2
import u0.X0_2
import u0.u0_2
import x0.P_2
import x0.V_2
import x0.b0_2
import x0.h0_2
import x0.m_2
import x0.p_2

/**
 * Renders the host PC list card of the device page.
 */
internal class DeviceKtDevice7(
    private val uiState: UiState,
    private val scope: y_2,
    private val sheetState: X_2,
    private val selectedDevice: V_2,
) : n_2 {
    /**
     * Untyped entry point. changedArg must be a Number, and its Int value becomes the flags
     * argument; a composerArg that is not m_2 or a changedArg of any other type throws
     * ClassCastException. The typed overload does all the work, and this one always returns u_2.a.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        invoke(composerArg as m_2, (changedArg as Number).toInt())
        return u_2.a
    }

    /**
     * Reads uiState's deviceList, including each entry's serverName, deviceName and connectState,
     * along with connectDeviceList and socketStateReport. scope, sheetState and selectedDevice are
     * only used to build the row click lambda.
     */
    fun invoke(composer: m_2, flags: Int) {
        // The early exit is only considered when the two low bits of flags are exactly 2. For
        // example, flags 6 gives 6 and 3 = 2 and reaches the B() check, while flags 3 or 0 always
        // build the whole card.
        if ((flags and 3) == 2) {
            val skipComposer = composer as p_2
            if (skipComposer.B()) {
                skipComposer.O()
                return
            }
        }
        val modifier = l_2.a
        // fillWidth is shared by the outer column and the list column, so changing it changes
        // both.
        val fillWidth: FillElement = androidx.compose.foundation.layout.c_2.c
        val columnModifier: o_2 = H7_2.b(
            fillWidth,
            H7_2.a(composer),
        )
        // columnArrangement and columnAlignment are reused for the list column's policy, and
        // columnAlignment is used again for each name column, so editing them here affects all
        // three.
        val columnArrangement = k.c
        val columnAlignment = b_2.e0
        val columnPolicy: v_2 = t_2.a(
            columnArrangement,
            columnAlignment,
            composer,
            0,
        )
        // Every node below follows this order: read P as the node's hash, take m() as its locals,
        // materialize its modifier, call X(), then call l(nodeFactory) when O is true or g0()
        // otherwise. After that, the measure policy, locals, hash and modifier are applied through
        // the setters from j. Each node opened this way is closed later by a p(true) after its
        // children, and a new node should keep the same order.
        val composerImpl = composer as p_2
        val columnHash = composerImpl.P
        val columnLocals: h0_2 = composerImpl.m()
        val columnMaterialized: o_2 = K0.a_2.d(columnModifier, composerImpl)
        val nodeFactory: i_2 = j.b
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.g0()
        }
        val setMeasurePolicy: h_2 = j.f
        x0.d_2.U(
            setMeasurePolicy,
            columnPolicy,
            composerImpl,
        )
        val setLocals: h_2 = j.e
        x0.d_2.U(
            setLocals,
            columnLocals,
            composerImpl,
        )
        val setHash: h_2 = j.g
        // The hash setter only runs on the O path or when K() no longer equals the hash read
        // before X(); otherwise nothing is reapplied. Every node below repeats this check with its
        // own hash.
        if (composerImpl.O || composerImpl.K() != columnHash) {
            B.u_2.u(columnHash, composerImpl, columnHash, setHash)
        }
        val setModifier: h_2 = j.d
        x0.d_2.U(
            setModifier,
            columnMaterialized,
            composerImpl,
        )
        // titleGap (15) is used twice: as the argument to c_2.e for the element that e0.c_2.a
        // emits before the title row, and as the fourth padding value of the title text.
        val titleGap = 15f
        e0.c_2.a(androidx.compose.foundation.layout.c_2.e(modifier, titleGap), composerImpl)
        val titleRowArrangement = k.g
        val titleRowAlignment = b_2.b0
        val titleRowPolicy: W_2 = e0.V_2.a(
            titleRowArrangement,
            titleRowAlignment,
            composerImpl,
            6,
        )
        val titleRowHash = composerImpl.P
        val titleRowLocals: h0_2 = composerImpl.m()
        val titleRowMaterialized: o_2 = K0.a_2.d(modifier, composerImpl)
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.g0()
        }
        x0.d_2.U(
            setMeasurePolicy,
            titleRowPolicy,
            composerImpl,
        )
        x0.d_2.U(
            setLocals,
            titleRowLocals,
            composerImpl,
        )
        if (composerImpl.O || composerImpl.K() != titleRowHash) {
            B.u_2.u(titleRowHash, composerImpl, titleRowHash, setHash)
        }
        x0.d_2.U(
            setModifier,
            titleRowMaterialized,
            composerImpl,
        )
        val rowScope = Y_2.a
        // The title comes from R.string.HostPCList and is placed through e0.X_2.a with rowScope.
        // Its padding passes startPadding (20) as the first value and titleGap (15) as the fourth.
        val title = W3_2.b(composerImpl, R.string.HostPCList)
        val titleColor = J_2.d(4280361250L)
        val titleWeight = w1.k.W
        val titleSize = scaledSp(
            15,
            composerImpl,
            6,
        )
        // startPadding is also used for each row's PC icon and as the third padding value of the
        // Bluetooth status label, so changing it moves all three.
        val startPadding = 20f
        X0_2.b(
            title,
            e0.X_2.a(
                rowScope,
                androidx.compose.foundation.layout.a_2.n(
                    modifier,
                    startPadding,
                    0f,
                    0f,
                    titleGap,
                    6,
                ),
            ),
            titleColor,
            titleSize,
            null,
            titleWeight,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            196992,
            0,
            131024,
        )
        // Closes the title row; the outer column stays open until the final calls of this method.
        composerImpl.p(true)
        // The list column draws listBackground with rectangleShape over fillWidth. The same s_2.e
        // value is also the background of every host row except index 0.
        val listBackground = s_2.e
        val rectangleShape = J_2.a
        val listModifier: o_2 = androidx.compose.foundation.a_2.a(
            fillWidth,
            listBackground,
            rectangleShape,
        )
        val listPolicy: v_2 = t_2.a(
            columnArrangement,
            columnAlignment,
            composerImpl,
            0,
        )
        val listHash = composerImpl.P
        val listLocals: h0_2 = composerImpl.m()
        val listMaterialized: o_2 = K0.a_2.d(listModifier, composerImpl)
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.g0()
        }
        x0.d_2.U(
            setMeasurePolicy,
            listPolicy,
            composerImpl,
        )
        x0.d_2.U(
            setLocals,
            listLocals,
            composerImpl,
        )
        if (composerImpl.O || composerImpl.K() != listHash) {
            B.u_2.u(listHash, composerImpl, listHash, setHash)
        }
        x0.d_2.U(
            setModifier,
            listMaterialized,
            composerImpl,
        )
        // deviceCount is only read here to pick a branch; the per-row code reads
        // uiState.deviceList again, including its size for the divider test.
        val deviceCount = uiState.deviceList.size
        val centerVertically = b_2.c0
        // With an empty list, the prompt row is shown instead of host rows. Each branch opens its
        // own T key and closes it with p(false) at its end, so groups stay balanced whichever
        // branch runs.
        if (deviceCount == 0) {
            composerImpl.T(-297193444)
            val emptyRowArrangement = k.a
            // The empty row starts from c_2.c(modifier, 1f) and uses the same background literal
            // that the prompt text's box uses below.
            val emptyRowModifier: o_2 = androidx.compose.foundation.a_2.a(
                androidx.compose.foundation.layout.c_2.c(
                    modifier,
                    1f,
                ),
                J_2.d(4293849855L),
                rectangleShape,
            )
            val emptyRowPolicy: W_2 = e0.V_2.a(
                emptyRowArrangement,
                centerVertically,
                composerImpl,
                54,
            )
            val emptyRowHash = composerImpl.P
            val emptyRowLocals: h0_2 = composerImpl.m()
            val emptyRowMaterialized: o_2 = K0.a_2.d(emptyRowModifier, composerImpl)
            composerImpl.X()
            if (composerImpl.O) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.g0()
            }
            x0.d_2.U(
                setMeasurePolicy,
                emptyRowPolicy,
                composerImpl,
            )
            x0.d_2.U(
                setLocals,
                emptyRowLocals,
                composerImpl,
            )
            if (composerImpl.O || composerImpl.K() != emptyRowHash) {
                B.u_2.u(emptyRowHash, composerImpl, emptyRowHash, setHash)
            }
            x0.d_2.U(
                setModifier,
                emptyRowMaterialized,
                composerImpl,
            )
            // The info icon passes iconSize (30) to both c_2.n and c_2.e, and it uses the same
            // color literal as the prompt text.
            val emptyInfoIcon = V3_2.a(
                composerImpl,
                R.drawable.info,
            )
            val promptIconColor = J_2.d(4284051392L)
            val iconSize = 30f
            u0.W_2.a(
                emptyInfoIcon,
                null,
                androidx.compose.foundation.layout.c_2.e(
                    androidx.compose.foundation.layout.c_2.n(
                        modifier,
                        iconSize,
                    ),
                    iconSize,
                ),
                promptIconColor,
                composerImpl,
                3504,
                0,
            )
            // The prompt's modifier is built in order: c_2.c(modifier, 1f), c_2.e with 40f, the
            // shared background, c_2.p with centerVertically, and finally a_2.n with 10 as its
            // first value.
            val prompt = W3_2.b(composerImpl, R.string.AddHostPrompt)
            val promptColor = J_2.d(4284051392L)
            val promptSize = scaledSp(
                16,
                composerImpl,
                6,
            )
            val promptBackground = androidx.compose.foundation.a_2.a(
                androidx.compose.foundation.layout.c_2.e(
                    androidx.compose.foundation.layout.c_2.c(
                        modifier,
                        1f,
                    ),
                    40f,
                ),
                J_2.d(4293849855L),
                rectangleShape,
            )
            val promptAligned = androidx.compose.foundation.layout.c_2.p(
                promptBackground,
                centerVertically,
                2,
            )
            val promptModifier = androidx.compose.foundation.layout.a_2.n(
                promptAligned,
                10f,
                0f,
                0f,
                0f,
                14,
            )
            X0_2.b(
                prompt,
                promptModifier,
                promptColor,
                promptSize,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composerImpl,
                432,
                0,
                131056,
            )
            // The first call closes the empty row node; the second closes the T(-297193444) group.
            composerImpl.p(true)
            composerImpl.p(false)
        } else {
            composerImpl.T(-295519196)
            // listBlock is created before the row loop, and c() is only called on it after the
            // loop's group has been closed.
            val listBlock = r1.c_2()
            composerImpl.T(-702266850)
            // For each row, with index from forEachIndexed, this emits a remembered holder, then
            // the host row (device info plus the settings box), then an optional divider.
            uiState.deviceList.forEachIndexed { index, _ ->
                // Remembered per-row flag; its read/write helpers below are not used.
                composerImpl.T(1849434622)
                // If K() returns emptySlot, a new holder starting at false is created with
                // x0.d_2.N and stored with d0. Otherwise the object K() returned is cast to
                // x0.X_2, which throws if it is of some other type.
                var rememberedFlagSlot = composerImpl.K()
                val emptySlot: P_2 = x0.l_2.a
                if (rememberedFlagSlot == emptySlot) {
                    rememberedFlagSlot = x0.d_2.N(false, P_2.X)
                    composerImpl.d0(rememberedFlagSlot)
                }
                val rememberedFlag = rememberedFlagSlot as x0.X_2
                composerImpl.p(false)
                val hostRowArrangement = k.f
                val hostRowSize: o_2 = androidx.compose.foundation.layout.c_2.e(
                    androidx.compose.foundation.layout.c_2.c(
                        modifier,
                        1f,
                    ),
                    85f,
                )
                val rowInset = 10f
                // Index 0 always gets its own background literal, whatever its connection state;
                // every other row uses s_2.e, like the list column.
                val hostRowColor = if (index == 0) {
                    J_2.d(4293718520L)
                } else {
                    s_2.e
                }
                // The chain starts from c_2.c(modifier, 1f) and c_2.e with 85f, then applies a_2.k
                // with rowInset (10) for both values, and adds the background last.
                val rowBackground: o_2 = androidx.compose.foundation.a_2.a(
                    androidx.compose.foundation.layout.a_2.k(
                        hostRowSize,
                        rowInset,
                        rowInset,
                    ),
                    hostRowColor,
                    rectangleShape,
                )
                val hostRowPolicy: W_2 = e0.V_2.a(
                    hostRowArrangement,
                    centerVertically,
                    composerImpl,
                    54,
                )
                val hostRowHash = composerImpl.P
                val hostRowLocals: h0_2 = composerImpl.m()
                val hostRowMaterialized: o_2 = K0.a_2.d(rowBackground, composerImpl)
                val rowNodeFactory: i_2 = j.b
                composerImpl.X()
                if (composerImpl.O) {
                    composerImpl.l(rowNodeFactory)
                } else {
                    composerImpl.g0()
                }
                val rowSetMeasurePolicy: h_2 = j.f
                x0.d_2.U(
                    rowSetMeasurePolicy,
                    hostRowPolicy,
                    composerImpl,
                )
                val rowSetLocals: h_2 = j.e
                x0.d_2.U(
                    rowSetLocals,
                    hostRowLocals,
                    composerImpl,
                )
                val rowSetHash: h_2 = j.g
                if (composerImpl.O || composerImpl.K() != hostRowHash) {
                    B.u_2.u(hostRowHash, composerImpl, hostRowHash, rowSetHash)
                }
                val rowSetModifier: h_2 = j.d
                x0.d_2.U(
                    rowSetModifier,
                    hostRowMaterialized,
                    composerImpl,
                )
                val startArrangement = k.a
                val deviceInfoPolicy: W_2 = e0.V_2.a(
                    startArrangement,
                    centerVertically,
                    composerImpl,
                    48,
                )
                val deviceInfoHash = composerImpl.P
                val deviceInfoLocals: h0_2 = composerImpl.m()
                val deviceInfoMaterialized: o_2 = K0.a_2.d(modifier, composerImpl)
                composerImpl.X()
                if (composerImpl.O) {
                    composerImpl.l(rowNodeFactory)
                } else {
                    composerImpl.g0()
                }
                x0.d_2.U(
                    rowSetMeasurePolicy,
                    deviceInfoPolicy,
                    composerImpl,
                )
                x0.d_2.U(
                    rowSetLocals,
                    deviceInfoLocals,
                    composerImpl,
                )
                if (composerImpl.O || composerImpl.K() != deviceInfoHash) {
                    B.u_2.u(deviceInfoHash, composerImpl, deviceInfoHash, rowSetHash)
                }
                x0.d_2.U(
                    rowSetModifier,
                    deviceInfoMaterialized,
                    composerImpl,
                )
                // Every row uses the same drawable; only the tint changes between rows.
                val pcIcon = V3_2.a(
                    composerImpl,
                    R.drawable.sub_pc_clicked,
                )
                // This rule is shared with the Bluetooth icon and label. Index 0 is judged only by
                // connectDeviceList being non-empty, and any other index only by its own
                // connectState == 1. For example, index 0 with an empty connectDeviceList takes
                // the second literal even when its connectState is 1.
                val pcTint = if (index == 0 &&
                    uiState.connectDeviceList.size != 0
                ) {
                    J_2.d(4293263422L)
                } else if (index == 0) {
                    J_2.d(4283124813L)
                } else if (uiState.deviceList[index].connectState == 1) {
                    J_2.d(4293263422L)
                } else {
                    J_2.d(4283124813L)
                }
                u0.W_2.a(
                    pcIcon,
                    "deviceInfo",
                    androidx.compose.foundation.layout.a_2.l(
                        modifier,
                        startPadding,
                        0f,
                        2,
                    ),
                    pcTint,
                    composerImpl,
                    432,
                    0,
                )
                // nameSpacing (5) is passed to k.h for the name column's policy, and it is also
                // the third padding value of both status icons.
                val nameSpacing = 5f
                val nameColumnPolicy: v_2 = t_2.a(
                    k.h(nameSpacing),
                    columnAlignment,
                    composerImpl,
                    6,
                )
                val nameColumnHash = composerImpl.P
                val nameColumnLocals: h0_2 = composerImpl.m()
                val nameColumnMaterialized: o_2 = K0.a_2.d(modifier, composerImpl)
                composerImpl.X()
                if (composerImpl.O) {
                    composerImpl.l(rowNodeFactory)
                } else {
                    composerImpl.g0()
                }
                x0.d_2.U(
                    rowSetMeasurePolicy,
                    nameColumnPolicy,
                    composerImpl,
                )
                x0.d_2.U(
                    rowSetLocals,
                    nameColumnLocals,
                    composerImpl,
                )
                if (composerImpl.O || composerImpl.K() != nameColumnHash) {
                    B.u_2.u(nameColumnHash, composerImpl, nameColumnHash, rowSetHash)
                }
                x0.d_2.U(
                    rowSetModifier,
                    nameColumnMaterialized,
                    composerImpl,
                )
                // serverName is shown first, sized through scaledSp(15). The next text is B.u_2.k
                // applied to the PXIGoDeviceName string and the entry's deviceName, sized through
                // scaledSp(11).
                val hostName = uiState.deviceList[index].serverName
                X0_2.b(
                    hostName,
                    null,
                    J_2.d(4283124813L),
                    scaledSp(
                        15,
                        composerImpl,
                        6,
                    ),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composerImpl,
                    384,
                    0,
                    131058,
                )
                val deviceNameLabel = B.u_2.k(
                    W3_2.b(
                        composerImpl,
                        R.string.PXIGoDeviceName,
                    ),
                    uiState.deviceList[index].deviceName,
                )
                X0_2.b(
                    deviceNameLabel,
                    null,
                    J_2.d(4287006601L),
                    scaledSp(
                        11,
                        composerImpl,
                        6,
                    ),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composerImpl,
                    384,
                    0,
                    131058,
                )
                // The status row reuses titleRowAlignment from the title row and startArrangement
                // from the device info row.
                val statusRowPolicy: W_2 = e0.V_2.a(
                    startArrangement,
                    titleRowAlignment,
                    composerImpl,
                    0,
                )
                val statusRowHash = composerImpl.P
                val statusRowLocals: h0_2 = composerImpl.m()
                val statusRowMaterialized: o_2 = K0.a_2.d(modifier, composerImpl)
                composerImpl.X()
                if (composerImpl.O) {
                    composerImpl.l(rowNodeFactory)
                } else {
                    composerImpl.g0()
                }
                x0.d_2.U(
                    rowSetMeasurePolicy,
                    statusRowPolicy,
                    composerImpl,
                )
                x0.d_2.U(
                    rowSetLocals,
                    statusRowLocals,
                    composerImpl,
                )
                if (composerImpl.O || composerImpl.K() != statusRowHash) {
                    B.u_2.u(statusRowHash, composerImpl, statusRowHash, rowSetHash)
                }
                x0.d_2.U(
                    rowSetModifier,
                    statusRowMaterialized,
                    composerImpl,
                )
                // The icon follows the same rule as pcTint. Each branch opens its own T key and
                // closes it with p(false), so whichever branch runs leaves the groups balanced.
                // For example, index 1 with connectState 0 opens 1232709384, 1232939404 and
                // 1233209693 and then closes all three.
                val btIcon: V0.b_2
                if (uiState.connectDeviceList.size != 0 && index == 0) {
                    composerImpl.T(1232535536)
                    btIcon = V3_2.a(
                        composerImpl,
                        R.drawable.bt_connected,
                    )
                    composerImpl.p(false)
                } else {
                    composerImpl.T(1232709384)
                    if (index == 0) {
                        composerImpl.T(1232764037)
                        btIcon = V3_2.a(
                            composerImpl,
                            R.drawable.bt_disconnected,
                        )
                        composerImpl.p(false)
                    } else {
                        composerImpl.T(1232939404)
                        if (uiState.deviceList[index].connectState == 1) {
                            composerImpl.T(1233039968)
                            btIcon = V3_2.a(
                                composerImpl,
                                R.drawable.bt_connected,
                            )
                            composerImpl.p(false)
                        } else {
                            composerImpl.T(1233209693)
                            btIcon = V3_2.a(
                                composerImpl,
                                R.drawable.bt_disconnected,
                            )
                            composerImpl.p(false)
                        }
                        composerImpl.p(false)
                    }
                    composerImpl.p(false)
                }
                // btTint follows the same rule, but its connected literal differs from pcTint's,
                // so the two icons in one row do not share a color when connected.
                val btTint = if (index == 0 &&
                    uiState.connectDeviceList.size != 0
                ) {
                    J_2.d(4278244155L)
                } else if (index == 0) {
                    J_2.d(4283124813L)
                } else if (uiState.deviceList[index].connectState == 1) {
                    J_2.d(4278244155L)
                } else {
                    J_2.d(4283124813L)
                }
                u0.W_2.a(
                    btIcon,
                    "BTIndicator",
                    androidx.compose.foundation.layout.a_2.n(
                        modifier,
                        0f,
                        0f,
                        nameSpacing,
                        0f,
                        11,
                    ),
                    btTint,
                    composerImpl,
                    432,
                    0,
                )
                // Index 0 shows BTConnected or BTNotConnect depending on connectDeviceList. Other
                // rows show ToBeActive when connectState is 1 and BTNotConnect otherwise, so
                // BTConnected only ever appears on the first row.
                val btLabel: String
                if (index == 0 && uiState.connectDeviceList.size != 0) {
                    composerImpl.T(1234931092)
                    btLabel = W3_2.b(
                        composerImpl,
                        R.string.BTConnected,
                    )
                    composerImpl.p(false)
                } else {
                    composerImpl.T(1235100538)
                    if (index == 0) {
                        composerImpl.T(1235155563)
                        btLabel = W3_2.b(
                            composerImpl,
                            R.string.BTNotConnect,
                        )
                        composerImpl.p(false)
                    } else {
                        composerImpl.T(1235324823)
                        if (uiState.deviceList[index].connectState == 1) {
                            composerImpl.T(1235425573)
                            btLabel = W3_2.b(
                                composerImpl,
                                R.string.ToBeActive,
                            )
                            composerImpl.p(false)
                        } else {
                            composerImpl.T(1235590307)
                            btLabel = W3_2.b(
                                composerImpl,
                                R.string.BTNotConnect,
                            )
                            composerImpl.p(false)
                        }
                        composerImpl.p(false)
                    }
                    composerImpl.p(false)
                }
                // The label tint differs from btTint in only one case: a non-first row with
                // connectState 1 gets its own literal, while its icon keeps the connected literal.
                val btLabelTint = if (index == 0 &&
                    uiState.connectDeviceList.size != 0
                ) {
                    J_2.d(4278244155L)
                } else if (index == 0) {
                    J_2.d(4283124813L)
                } else if (uiState.deviceList[index].connectState == 1) {
                    J_2.d(4294937600L)
                } else {
                    J_2.d(4283124813L)
                }
                // Both status labels are sized with H0_2.b(11), while the name texts go through
                // scaledSp.
                val btLabelSize = H0_2.b(11)
                X0_2.b(
                    btLabel,
                    androidx.compose.foundation.layout.a_2.n(
                        modifier,
                        0f,
                        0f,
                        startPadding,
                        0f,
                        11,
                    ),
                    btLabelTint,
                    btLabelSize,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composerImpl,
                    3120,
                    0,
                    131056,
                )
                // The network state only counts as connected for index 0, when connectDeviceList
                // is non-empty and socketStateReport is true. For example, index 0 with one
                // connected device but socketStateReport false gets wifi_disconnected and
                // NetworkNotConnect.
                val socketIcon: V0.b_2
                if (uiState.connectDeviceList.size != 0 && index == 0 &&
                    uiState.socketStateReport
                ) {
                    composerImpl.T(1237428142)
                    socketIcon = V3_2.a(
                        composerImpl,
                        R.drawable.wifi_connected,
                    )
                    composerImpl.p(false)
                } else {
                    composerImpl.T(1237583979)
                    socketIcon = V3_2.a(
                        composerImpl,
                        R.drawable.wifi_disconnected,
                    )
                    composerImpl.p(false)
                }
                // The icon tint and the label tint for the network state use the same two literals
                // under the same condition.
                val socketTint = if (uiState.connectDeviceList.size != 0 && index == 0 &&
                    uiState.socketStateReport
                ) {
                    J_2.d(4278244155L)
                } else {
                    J_2.d(4287006601L)
                }
                u0.W_2.a(
                    socketIcon,
                    "NetworkIndicator",
                    androidx.compose.foundation.layout.a_2.n(
                        modifier,
                        0f,
                        0f,
                        nameSpacing,
                        0f,
                        11,
                    ),
                    socketTint,
                    composerImpl,
                    432,
                    0,
                )
                val socketLabel: String
                if (uiState.connectDeviceList.size != 0 && index == 0 &&
                    uiState.socketStateReport
                ) {
                    composerImpl.T(1238543119)
                    socketLabel = W3_2.b(
                        composerImpl,
                        R.string.NetworkConnected,
                    )
                    composerImpl.p(false)
                } else {
                    composerImpl.T(1238697902)
                    socketLabel = W3_2.b(
                        composerImpl,
                        R.string.NetworkNotConnect,
                    )
                    composerImpl.p(false)
                }
                val socketLabelTint = if (uiState.connectDeviceList.size != 0 && index == 0 &&
                    uiState.socketStateReport
                ) {
                    J_2.d(4278244155L)
                } else {
                    J_2.d(4287006601L)
                }
                X0_2.b(
                    socketLabel,
                    null,
                    socketLabelTint,
                    H0_2.b(11),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composerImpl,
                    3072,
                    0,
                    131058,
                )
                // These calls close, in order, the status row, the name column and the device info
                // row.
                composerImpl.p(true)
                composerImpl.p(true)
                composerImpl.p(true)
                // The settings box gets its policy from e0.p_2.e with b_2.e and false, and it
                // holds only the button below.
                val settingsBoxPolicy: G_2 = e0.p_2.e(
                    b_2.e,
                    false,
                )
                val settingsBoxHash = composerImpl.P
                val settingsBoxLocals: h0_2 = composerImpl.m()
                val settingsBoxMaterialized: o_2 = K0.a_2.d(modifier, composerImpl)
                composerImpl.X()
                if (composerImpl.O) {
                    composerImpl.l(rowNodeFactory)
                } else {
                    composerImpl.g0()
                }
                x0.d_2.U(
                    rowSetMeasurePolicy,
                    settingsBoxPolicy,
                    composerImpl,
                )
                x0.d_2.U(
                    rowSetLocals,
                    settingsBoxLocals,
                    composerImpl,
                )
                if (composerImpl.O || composerImpl.K() != settingsBoxHash) {
                    B.u_2.u(settingsBoxHash, composerImpl, settingsBoxHash, rowSetHash)
                }
                x0.d_2.U(
                    rowSetModifier,
                    settingsBoxMaterialized,
                    composerImpl,
                )
                // The lambda is rebuilt when d(index), h(scope) or h(sheetState) returns true, or
                // when the slot is empty; otherwise the object K() returned is used.
                // selectedDevice is captured into targetDevice when the lambda is built.
                composerImpl.T(-1224400529)
                val indexChanged = composerImpl.d(index)
                val scopeChanged = indexChanged or composerImpl.h(scope)
                val invalid = scopeChanged or composerImpl.h(sheetState)
                var onClickSlot = composerImpl.K()
                if (invalid || onClickSlot == emptySlot) {
                    val targetDevice = selectedDevice
                    // The captured index means each row reports its own position to onDeviceClick.
                    onClickSlot = object : i6.a_2 {
                        override fun invoke(): Any? = onDeviceClick(
                            index,
                            targetDevice,
                            scope,
                            sheetState,
                        )
                    }
                    composerImpl.d0(onClickSlot)
                }
                val onSettingsClick = onClickSlot as i6.a_2
                // DeviceMapper(9) is only built when L_2.i returns emptySlot, and it is then
                // stored with d0. It takes no row data, so every row gets an equivalent block.
                var semanticsSlot = L_2.i(
                    composerImpl,
                    false,
                    1849434622,
                )
                if (semanticsSlot == emptySlot) {
                    semanticsSlot = DeviceMapper(
                        9,
                    )
                    composerImpl.d0(semanticsSlot)
                }
                val semanticsBlock = semanticsSlot as i6.k
                composerImpl.p(false)
                // The button receives onSettingsClick, a modifier from p1.k.a carrying
                // semanticsBlock, and content from one shared singleton lambda, so every row draws
                // the same button content.
                u0_2.e(
                    onSettingsClick,
                    p1.k.a(
                        modifier,
                        false,
                        semanticsBlock,
                    ),
                    false,
                    null,
                    null,
                    `ComposableSingletons$DeviceKt`.INSTANCE.`getLambda$993192098$app_release`(),
                    composerImpl,
                    196608,
                    28,
                )
                // These calls close the settings box and then the host row.
                composerImpl.p(true)
                composerImpl.p(true)
                // Divider between rows, omitted after the last one.
                composerImpl.T(-701905261)
                // Every row except the last gets a divider. For example, with 3 devices, indexes 0
                // and 1 get one and index 2 does not. The divider is indented through a_2.l with
                // rowInset (10).
                if (index + 1 != uiState.deviceList.size) {
                    u0_2.d(
                        androidx.compose.foundation.layout.a_2.l(
                            modifier,
                            rowInset,
                            0f,
                            2,
                        ),
                        0f,
                        0L,
                        composerImpl,
                        6,
                    )
                }
                composerImpl.p(false)
            }
            // Closes the loop's -702266850 group; listBlock.c() runs after it, and then the else
            // branch's -295519196 group is closed.
            composerImpl.p(false)
            listBlock.c()
            composerImpl.p(false)
        }
        // These calls close the list column and then the outer column, the two nodes still open at
        // this point.
        composerImpl.p(true)
        composerImpl.p(true)
    }

    companion object {
        /**
         * Static entry that forwards u to checkAllManageSemantics and returns its result.
         */
        @JvmStatic
        fun applyCheckAllSemantics(u: p1.u_2): u_2 {
            return checkAllManageSemantics(u)
        }

        /**
         * Passes u and the fixed string CheckAllMangePCBtn, spelled as it stands, to p1.s_2.d, and
         * always returns u_2.a.
         */
        private fun checkAllManageSemantics(u: p1.u_2): u_2 {
            p1.s_2.d(u, "CheckAllMangePCBtn")
            return u_2.a
        }

        /**
         * Logs the step, selects the clicked device and launches the sheet coroutine.
         */
        private fun onDeviceClick(
            index: Int,
            selectedDevice: V_2,
            scope: y_2,
            sheetState: X_2
        ): u_2 {
            // Both log calls run before any state change: c with a fixed marker, then d with the
            // index embedded. For example, index 2 logs PairedHostList_more, { "deviceIndex": "2"
            // }.
            val logger = c9.e_2.a
            logger.c("UISteps@!")
            logger.d("PairedHostList_more, { \"deviceIndex\": \"$index\" }")
            (selectedDevice as b0_2).g(index)
            // g(index) has already run on selectedDevice when B_2.z receives the
            // DeviceKtDevice7Action built from sheetState. A selectedDevice that is not b0_2
            // throws ClassCastException before B_2.z is reached.
            B_2.z(scope, null, null, DeviceKtDevice7Action(sheetState, null), 3)
            return u_2.a
        }

        /**
         * A holder whose value is not a Boolean makes this cast throw ClassCastException.
         */
        private fun readRememberedFlag(state: x0.X_2): Boolean {
            return state.value as Boolean
        }

        private fun writeRememberedFlag(state: x0.X_2, value: Boolean) {
            state.value = value
        }
    }
}
