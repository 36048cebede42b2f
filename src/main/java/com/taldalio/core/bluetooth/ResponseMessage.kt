package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.MsgResponseCode

/**
 * The reason object carrying a message response code and an optional serial number.
 */
internal data class ResponseMessage(
    val msgResponseCode: MsgResponseCode,
    val sn: Int? = null
) : MessageControl
