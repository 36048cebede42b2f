package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode

/**
 * True when the command skips response checking, or when the code equals its expected response
 * code.
 */
internal fun isCompleteCode(command: CommandPackData, code: MainResponseCode): Boolean {
    return !command.command.shouldCheckResponseCode() || code == command.command.mainResponseCode
}
