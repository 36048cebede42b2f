/*
 * Message value pairing a ShareClipboardIoMsg producer scope with a NetIo instance.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.channels.ProducerScope

internal data class ShareClipboardIoMsgOnConnect(val scope: ProducerScope<ShareClipboardIoMsg>, val io: NetIo) : ShareClipboardIoMsg
