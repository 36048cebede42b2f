package com.taldalio.network

import async.PendingResult

/**
 * Holds only a PendingResult; the message takes no other input.
 */
internal data class NhMsgRetrieveAddressPack(val deferred: PendingResult) : NhMsg
