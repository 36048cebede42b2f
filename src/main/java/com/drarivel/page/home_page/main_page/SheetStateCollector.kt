/*
 * Turns each bottom sheet state value into a Timber debug log, so UI steps can be traced. The
 * flags are read when a value arrives, not when the collector is built, so the log names whatever
 * content is open at that moment.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

// Logs each bottom sheet state change, naming the content that is open when it expands.
class SheetStateCollector(
    private val shareByExpanded: MutableState<Boolean>,
    private val clipboardExpanded: MutableState<Boolean>,
    private val mirrorConfigExpanded: MutableState<Boolean>,
    private val cameraConfigExpanded: MutableState<Boolean>,
    private val sharePhotoExpanded: MutableState<Boolean>
) : FlowCollector<SheetValue> {
    /**
     * Runs once for each distinct SheetValue that snapshotFlow emits.
     */
    override suspend fun emit(value: SheetValue) {
        when(value){
            SheetValue.Hidden ->{
                Timber.tag("UISteps@!").d("Bottom_sheet_hidden")
            }
            SheetValue.Expanded ->{
                // Only the first true flag is logged, checked in this order: share, clipboard,
                // mirror, camera, then share photo. For example, if clipboard and camera are both
                // true, only "Clipboard" is logged.
                when {
                    shareByExpanded.value == true -> {
                        Timber.tag("UISteps@!").d("""Bottom_sheet_expanded, { "type": "ThirdPartyShare" }""")
                    }
                    clipboardExpanded.value == true ->{
                        Timber.tag("UISteps@!").d("""Bottom_sheet_expanded, { "type": "Clipboard" }""")
                    }
                    mirrorConfigExpanded.value == true ->{
                        Timber.tag("UISteps@!").d("""Bottom_sheet_expanded, { "type": "Mirror" }""")
                    }
                    cameraConfigExpanded.value == true ->{
                        Timber.tag("UISteps@!").d("""Bottom_sheet_expanded, { "type": "Camera" }""")
                    }
                    sharePhotoExpanded.value == true ->{
                        Timber.tag("UISteps@!").d("""Bottom_sheet_expanded, { "type": "SharePhoto" }""")
                    }
                    else -> {
                        // Reached when no flag is true, such as after clearSheetSelection has
                        // reset them all.
                        Timber.tag("UISteps@!").d("""Bottom_sheet_expanded, { "type": "Action" }""")
                    }
                }

            }
            else -> {
                // Catches any other SheetValue, such as PartiallyExpanded. This line logs with
                // Timber's default tag rather than "UISteps@!".
                Timber.d("unexpected condition: $value")
            }
        }
    }
}
