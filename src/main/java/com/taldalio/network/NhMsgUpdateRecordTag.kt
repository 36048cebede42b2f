/*
 * Message giving whether the IP changed, with a deferred that yields a RecordTag.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred
import com.taldalio.devstub.RecordTag

internal data class NhMsgUpdateRecordTag(
    val ipChanged: Boolean,
    val deferred: CompletableDeferred<RecordTag>
) : NhMsg
