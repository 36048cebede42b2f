/*
 * Launch step of the Handshake action that TaskDispatcher.sendLeRegisterCommand emits; that action
 * stays open until the main channel delivers a RegisterResponse.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.pxidevice.RegisterOsCode

/**
 * Send the register command with android os identification
 */
internal suspend fun TaskDispatcher.sendLeRegisterCommandAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
) {
    d(Tags.TaskDispatcher, "launch le register action")

    main.sendLeRegisterCommand(
        extend,
        RegisterOsCode.OsAndroid,
    )
}
