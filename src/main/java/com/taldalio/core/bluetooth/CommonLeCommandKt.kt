/*
 * Helpers that flag when a response code must be checked and format a trace tag as two tokens.
 */
package com.taldalio.core.bluetooth

fun CommonLeCommand.shouldCheckResponseCode(): Boolean {
    return mainResponseCode != null
}

fun CommandTraceTag.tagString(): String {
    // Keeps the low 16 bits and prints them unsigned, so -1 prints 65535.
    val actionToken = action.desc.token.toShort().toUShort()
    val _token = token.toShort().toUShort()

    return "$actionToken $_token"
}
