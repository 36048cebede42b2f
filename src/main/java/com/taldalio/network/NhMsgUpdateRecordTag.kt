package com.taldalio.network

import async.PendingResult

/**
 * The data class's equals and hashCode cover both ipChanged and deferred.
 */
internal data class NhMsgUpdateRecordTag(
    val ipChanged: Boolean,
    val deferred: PendingResult
) : NhMsg
