/*
 * Module-internal ApMsg pairing a source tag with a callback that receives nullable bytes.
 */
package com.taldalio.core

internal data class QueryWiFiDirectInfo2(val sourceTag: String, val handler: (ByteArray?) -> Unit) : ApMsg
