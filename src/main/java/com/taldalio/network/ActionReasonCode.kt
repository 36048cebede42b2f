/*
 * Maps integer reason codes to named cases; parse returns null for unknown codes.
 */
package com.taldalio.network

enum class ActionReasonCode(val reason: Int) {
    P2pUnsupported(1),
    Busy(2),
    Error(0),
    InvalidCode(-1);

    companion object {
        fun parse(reason: Int) = values().firstOrNull { it.reason == reason }
    }
}
