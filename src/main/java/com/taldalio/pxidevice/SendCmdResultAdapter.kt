/*
 * Wraps an LeCmdResult so it can be returned as a SendCmdResult alongside SendCmdResultNotSuccess.
 */
package com.taldalio.pxidevice

data class SendCmdResultAdapter(
    val r: LeCmdResult
) : SendCmdResult
