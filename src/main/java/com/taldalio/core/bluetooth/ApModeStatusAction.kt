/*
 * Handles a reply received while waiting for AP-mode status. A read-temp response or a busy reply
 * completes the action, and any other code keeps it waiting. Qualifying bodies are logged and then
 * passed whole to the hotspot callback.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.i

internal suspend fun apModeStatusAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    key: ConnectKey,
    code: MainResponseCode,
    body: ByteArray,
    hotSpotCallback: (ByteArray) -> Unit,
): ActionPolicy {
    return when (code) {
        MainResponseCode.ReadTempResponse -> {
            // Only bodies of at least three bytes with 16 at index 1 reach the callback. Shorter
            // or different bodies still complete the action, but without calling the callback.
            if (body.size >= 3 && body[1] == 16.toByte()) {
                if (body[2] == 16.toByte()) {
                    // A body of five or more bytes also carries a brightness-control flag at index
                    // 4. A body of exactly four bytes carries only the status flag at index 3.
                    if (body.size >= 5) {
                        val result = body[3] != 0.toByte()
                        val hasAdjustabilityLight = body[4] != 0.toByte()
                        ApStatusPackNew(result, hasAdjustabilityLight)
                        i(
                            Tags.TaskDispatcher,
                            "AP status: $result, Brightness control: $hasAdjustabilityLight"
                        )
                    } else if (body.size >= 4) {
                        val result = body[3] != 0.toByte()
                        ApStatusPack(result)
                        i(
                            Tags.TaskDispatcher,
                            "AP status: $result"
                        )
                    }
                }
                hotSpotCallback(body)
            }
            ActionPolicy.Complete
        }

        MainResponseCode.ReadTempBusy -> {
            hotSpotCallback(body)
            ActionPolicy.Complete
        }

        else -> ActionPolicy.Wait
    }
}
