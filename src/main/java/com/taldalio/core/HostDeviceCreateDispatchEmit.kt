/*
 * Passes emitMsg's scope to dispatchHdMsgEmit; an emitMsg that is not an HdMsgEmit makes the cast
 * throw.
 */
package com.taldalio.core

internal suspend fun HostDevice.dispatchEmit(
    emitMsg: HdMsg, msg: HdMsg, isActive: Boolean, isHostDeviceConnected: Boolean
) {
    dispatchHdMsgEmit(
        (emitMsg as HdMsgEmit).scope,
        msg,
        isActive,
        isHostDeviceConnected
    )
}
