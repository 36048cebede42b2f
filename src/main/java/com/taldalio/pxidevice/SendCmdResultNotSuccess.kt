package com.taldalio.pxidevice

/**
 * Server端或傳送端沒有回應
 */
data class SendCmdResultNotSuccess(
    val reason: LeResultFailReason
) : SendCmdResult
