package com.taldalio.tasks

import w6.u_2

/**
 * Variant carrying only the scope, with no io or result.
 */
internal data class ShareClipboardIoMsgScope(val scope: u_2) : ShareClipboardIoMsg
