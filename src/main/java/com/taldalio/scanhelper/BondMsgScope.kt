/*
 * Channel message whose only payload is another SendChannel of BondMsg.
 */
package com.taldalio.scanhelper

import kotlinx.coroutines.channels.SendChannel

internal data class BondMsgScope(
    val scope: SendChannel<BondMsg>
) : BondMsg
