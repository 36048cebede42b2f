package com.taldalio.core

import D7.Deferred

import com.taldalio.network.NetworkChangeResult

/**
 * Carries a socket state; the reply is either a pair of a UserResult and an Int, or null.
 */
data class HdMsgSocketStateReport(val state: NetworkChangeResult, val deferred: Deferred<Pair<UserResult<Nothing>, Int>?>) :
    HdMsg {
}
