/*
 * Channel message that carries a single readiness flag.
 */
package com.taldalio.scanhelper

internal data class BondMsgForeground(
    val ready: Boolean
) : BondMsg
