package com.taldalio.core

import com.taldalio.core.bluetooth.FetchIpStatus

/**
 * Message wrapping the fetched status, which may be null.
 */
internal data class FetchIpResponse2(val ipStatus: FetchIpStatus?) : ApMsg
