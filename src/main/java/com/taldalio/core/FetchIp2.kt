package com.taldalio.core

import com.taldalio.core.bluetooth.FetchIpStatus

/**
 * Private, so only this file can build it; the handler accepts null.
 */
private data class FetchIp2(val sourceTag: String, val handler: (FetchIpStatus?) -> Unit) : ApMsg
