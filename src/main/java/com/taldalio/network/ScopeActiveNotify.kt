package com.taldalio.network

import w6.u_2

/**
 * Active notification that carries a scope instance to its receiver.
 */
data class ScopeActiveNotify(val scope: u_2) : ActiveNotify {
}
