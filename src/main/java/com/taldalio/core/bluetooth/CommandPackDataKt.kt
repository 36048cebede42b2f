/*
 * Extension helpers that build trace and alarm identifiers from a pack's trace tag and segment
 * position. They also match packs against alarm keys or against each other, and roll the write and
 * completion indexes back one step behind the current value index.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.BleUtility

// The token is shown as an unsigned 16-bit value
fun CommandPackData.alarmTagString(round: Int): String =
    "${command.command.traceTag.token.toShort().toInt() and 0xffff} ${dataSegment.valueIndex}/${dataSegment.values.size}" +
        "-$round"

fun CommandPackData.tagString(): String =
    command.command.traceTag.tagString()

/**
 * The key keeps the full token, while the alarm string shows only its low 16 bits.
 */
fun CommandPackData.createAlarmKey(round: Int) =
    AlarmKey(command.command.traceTag.token, dataSegment.valueIndex, round)

fun CommandPackData.shouldCheckResponseCode() =
    command.shouldCheckResponseCode()

/**
 * The round is ignored, so keys from every retry round of the same segment match.
 */
fun CommandPackData.isMatchAlarmKey(alarmKey: AlarmKey) =
    command.command.traceTag.token == alarmKey.token && dataSegment.valueIndex == alarmKey.valueIndex

fun CommandPackData.channel() =
    when (command.command.uuid) {
        BleUtility.UUID_MAIN -> "main"
        BleUtility.UUID_MESSAGE -> "message"
        else -> "(unknown)"
    }

/**
 * 檢查指令群是否為同一實體
 */
fun CommandPackData.isSameInstance(o: CommandPackData) =
    command.command.traceTag.action.desc.token == o.command.command.traceTag.action.desc.token &&
        command.command.traceTag.token == o.command.command.traceTag.token

suspend fun CommandPackData.completeCommand(
    reason: CompleteReason,
    sn: Int? = null
) {
    command.completeCommand(reason, sn)
}

/**
 * For example, valueIndex 3 sets both indexes to 2, and a failed reset also adds one to
 * retryRound.
 */
fun CommandPackData.resetCommand(isFail: Boolean = false): CommandPackData {
    val index = dataSegment.valueIndex - 1
    return copy(
        dataSegment = when (isFail) {
            false -> dataSegment.copy(gattWriteIndex = index, completeIndex = index)
            true -> dataSegment.copy(gattWriteIndex = index, completeIndex = index, retryRound = dataSegment.retryRound + 1)
        }
    )
}
