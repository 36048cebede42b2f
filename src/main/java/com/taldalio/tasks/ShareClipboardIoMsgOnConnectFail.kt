/*
 * Message value holding only a ShareClipboardIoMsg producer scope, nothing more.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class ShareClipboardIoMsgOnConnectFail(val scope: ProducerScope<ShareClipboardIoMsg>) : ShareClipboardIoMsg
