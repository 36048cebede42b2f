package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.CommonLeCommand
import java.nio.ByteBuffer

/**
 * Command data to be dispatched
 * */
data class CommandData(
    val command: CommonLeCommand,
    val values: List<ByteBuffer>,
    val submitResult: SubmitResult<*, CommandExecutedResult>
)
