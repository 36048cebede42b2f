/*
 * Message value wrapping just the producer scope that emits ShareClipboardIoMsg values.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class ShareClipboardIoMsgScope(val scope: ProducerScope<ShareClipboardIoMsg>) : ShareClipboardIoMsg
