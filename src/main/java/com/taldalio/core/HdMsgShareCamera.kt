package com.taldalio.core

import i6.BindStateCallback
import i6.Function3

/**
 * Module-internal message with separate start and stop blocks of different types.
 */
internal data class HdMsgShareCamera(val blockStart: BindStateCallback, val blockStop: Function3) :
    HdMsg {
}
