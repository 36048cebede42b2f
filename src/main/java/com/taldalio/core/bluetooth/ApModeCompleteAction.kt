/*
 * Success leaves the hotspot callback untouched, while timeout and abort both pass it an empty
 * byte array.
 */
package com.taldalio.core.bluetooth

internal suspend fun apModeCompleteAction(
    completeCode: ActionCompleteCode,
    hotSpotCallback: (ByteArray) -> Unit,
) = when (completeCode) {
    ActionCompleteCode.Ok -> {}
    ActionCompleteCode.Timeout -> hotSpotCallback(byteArrayOf())
    ActionCompleteCode.Abort -> hotSpotCallback(byteArrayOf())
}
