package com.taldalio.core

import com.taldalio.core.bluetooth.FetchIpStatus

/**
 * The handler accepts null.
 */
internal data class FetchIp2(val sourceTag: String, val handler: (FetchIpStatus?) -> Unit) : ApMsg
