/*
 * Maps each connection state to a fixed integer code; only Error uses -1.
 */
package com.taldalio.network

enum class NetControlState(val code: Int) {
    Idle(1),
    WaitAp(2),
    WaitDirect(3),
    Ap(4),
    Direct(5),
    FailAp(6),
    FailDirect(7),
    Error(-1)
}
