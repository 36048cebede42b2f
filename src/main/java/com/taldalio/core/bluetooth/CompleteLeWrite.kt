package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.CommonLeCommand
import com.taldalio.pxidevice.LeCmdResult

/**
 * LE command write complete
 * */
data class CompleteLeWrite(
    val leCommand: CommonLeCommand,
    val reason: LeCmdResult
) : DispatcherMessage{

}
