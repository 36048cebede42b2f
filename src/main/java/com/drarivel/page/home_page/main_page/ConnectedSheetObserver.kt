/*
 * Watches the sheet's current value through Compose snapshots and handles each change by its
 * ordinal. For ordinal 0 it launches a reset on scope that calls g(-1) on the device, sets all
 * five expanded flags to false, then calls sheetState.b(). For ordinal 1 it picks a type label
 * from the first flag that is set and passes it to e_2.a.d. The flags are shared with the caller.
 * The function suspends in collect until its coroutine is cancelled.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import registry.e_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import q0.X_2
import q0.Y_2
import x0.V_2
import x0.b0_2

suspend fun observeConnectedSheetState(
    sheetState: X_2,
    scope: CoroutineScope,
    shareByExpanded: MutableState<Boolean>,
    clipboardExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    selectedDevice: V_2,
) {
    // snapshotFlow emits only when the value differs from the previous one, so the same sheet
    // value twice in a row is handled once. The cast throws if the value is not a Y_2.
    snapshotFlow { sheetState.b.g.value as Y_2 }
        .collect { sheetValue ->
            // Ordinal 0 is the hidden sheet value, 1 the expanded one
            when (sheetValue.ordinal) {
                0 -> {
                    e_2.a.c("UISteps@!")
                    e_2.a.d("Bottom_sheet_hidden")
                    // Launching on scope lets collect keep receiving values while the reset runs.
                    // The cast below throws if selectedDevice is not a b0_2.
                    scope.launch {
                        (selectedDevice as b0_2).g(-1)
                        clipboardExpanded.value = false
                        shareByExpanded.value = false
                        sharePhotoExpanded.value = false
                        mirrorConfigExpanded.value = false
                        cameraConfigExpanded.value = false
                        sheetState.b()
                    }
                }
                1 -> {
                    // Only the first true flag counts, so if shareByExpanded and clipboardExpanded
                    // are both true the type is ThirdPartyShare, and with no flag set it is
                    // Action.
                    when {
                        shareByExpanded.value -> {
                            e_2.a.c("UISteps@!")
                            e_2.a.d("Bottom_sheet_expanded, { \"type\": \"ThirdPartyShare\" }")
                        }
                        clipboardExpanded.value -> {
                            e_2.a.c("UISteps@!")
                            e_2.a.d("Bottom_sheet_expanded, { \"type\": \"Clipboard\" }")
                        }
                        mirrorConfigExpanded.value -> {
                            e_2.a.c("UISteps@!")
                            e_2.a.d("Bottom_sheet_expanded, { \"type\": \"Mirror\" }")
                        }
                        cameraConfigExpanded.value -> {
                            e_2.a.c("UISteps@!")
                            e_2.a.d("Bottom_sheet_expanded, { \"type\": \"Camera\" }")
                        }
                        sharePhotoExpanded.value -> {
                            e_2.a.c("UISteps@!")
                            e_2.a.d("Bottom_sheet_expanded, { \"type\": \"SharePhoto\" }")
                        }
                        else -> {
                            e_2.a.c("UISteps@!")
                            e_2.a.d("Bottom_sheet_expanded, { \"type\": \"Action\" }")
                        }
                    }
                }
                else -> e_2.a.d("unexpected condition: $sheetValue")
            }
        }
}
