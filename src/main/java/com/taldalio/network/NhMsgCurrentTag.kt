/*
 * Request message whose reply, a RecordTag, is delivered through the CompletableDeferred.
 */
package com.taldalio.network

import com.taldalio.devstub.RecordTag
import kotlinx.coroutines.CompletableDeferred

internal data class NhMsgCurrentTag(
    val deferred: CompletableDeferred<RecordTag>
) : NhMsg
