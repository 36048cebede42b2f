/*
 * Feeds bottom sheet state changes into a SheetStateCollector built from the same five flags.
 * snapshotFlow re-reads currentValue through the private extension and emits only when it changes,
 * so collect suspends until its coroutine is cancelled.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

suspend fun observeSheetExpanded(
    sheetState:SheetState,
    shareByExpanded: MutableState<Boolean>,
    clipboardExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>
) {
    val sheetFlow = snapshotFlow(sheetState::getSheetValue)
    sheetFlow.collect(SheetStateCollector(shareByExpanded, clipboardExpanded, mirrorConfigExpanded, cameraConfigExpanded, sharePhotoExpanded))
}

/**
 * Lets snapshotFlow take a plain function reference that reads a snapshot-backed value.
 */
private fun SheetState.getSheetValue(): SheetValue {
    return currentValue
}
