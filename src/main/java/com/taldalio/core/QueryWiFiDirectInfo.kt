/*
 * Bundles a ConnectKey and a source tag with a handler callback that accepts a ByteArray or null.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

internal data class QueryWiFiDirectInfo(
        val connectKey: ConnectKey,
        val sourceTag: String,
        val handler: (ByteArray?) -> Unit) : AccessPointerMessage
