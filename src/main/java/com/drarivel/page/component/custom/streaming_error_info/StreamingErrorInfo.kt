package com.drarivel.page.component.custom.streaming_error_info

/**
 * What the streaming error dialog shows: whether it is up, and its message.
 */
data class StreamingErrorInfo(var show: Boolean, val message: String)
