/*
 * Pairs a connection key and source tag with a callback receiving nullable bytes.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

internal data class QueryApInfo(
    val connectKey: ConnectKey,
    val sourceTag: String,
    val handler: (ByteArray?) -> Unit
) : AccessPointerMessage
