/*
 * Maps numeric codes to keys, and parse returns null for unknown codes.
 */
package com.taldalio.core

enum class EventChannelParamKeys(val code: Long) {
    Id(1),
    UiVersion(2),
    CustomParam(3);

    companion object {
        fun parse(code: Long) = entries.firstOrNull { it.code == code }
    }
}
