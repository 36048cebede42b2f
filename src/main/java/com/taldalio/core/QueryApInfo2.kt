/*
 * Internal AP message pairing a source tag with a handler that receives a nullable byte array.
 */
package com.taldalio.core

internal data class QueryApInfo2(val sourceTag: String, val handler: (ByteArray?) -> Unit): ApMsg
