/*
 * Builds a ChannelResponse from a raw BLE response and hands it to the action manager, but only
 * for the main or message UUID. Any other UUID is logged as an error instead. Any exception along
 * the way is caught and logged with the payload as hex.
 */
package com.taldalio.core

import com.taldalio.common.BleUtility
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.core.bluetooth.ChannelResponse
import com.taldalio.core.bluetooth.RawResponse
import timber.log.Timber
import java.util.Locale

internal suspend fun HostDevice.handleChannelResponse(
    response: RawResponse
) {
    runCatching {
        // The build runs before the UUID check, so a build failure on any UUID also ends in the
        // hex log.
        val channelResponse = ChannelResponse.Builder(rawResponse = response)
            .build(messageBuffer = messageBuffer)
        if (response.uuid !in BleUtility.run { listOf(UUID_MAIN, UUID_MESSAGE) }) {
            Tags.TaskDispatcher.e(response.uuid.toString())
            // runCatching is inline, so this return leaves handleChannelResponse itself and skips
            // dispatch.
            return
        }
        actionManager?.dispatchChannelResponse(channelResponse)
    }.onFailure { throwable ->
        // Raw payload as space-separated hex bytes for the log
        val hexString = response.values.array().joinToString(" ") { "%02x".format(Locale.US, it) }
        Timber.tag("hd").d(throwable, "uuid: ${response.uuid} value: [ $hexString ]")
    }
}
