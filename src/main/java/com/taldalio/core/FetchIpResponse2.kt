package com.taldalio.core

import com.taldalio.core.bluetooth.FetchIpStatus

/**
 * Private message wrapping the fetched status, which may be null.
 */
private data class FetchIpResponse2(val ipStatus: FetchIpStatus?) : ApMsg
