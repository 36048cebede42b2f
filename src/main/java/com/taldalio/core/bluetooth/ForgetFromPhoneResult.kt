/*
 * Logs the forget reply and gives the callback true only for LeCmdResult.Ok; null or any other
 * result gives false.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.pxidevice.LeCmdResult

internal suspend fun forgetFromPhoneResult(callback: (Boolean) -> Unit, result: LeCmdResult?) {
    d(Tags.TaskDispatcher, "forget from phone: $result")
    val login = result == LeCmdResult.Ok
    callback(login)
}
