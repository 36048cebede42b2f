package com.taldalio.network

import async.PendingResult

/**
 * Leave request whose only field is the PendingResult.
 */
internal data class NmhMsgLeaveNetwork(val deferred: PendingResult) : NmhMsg
