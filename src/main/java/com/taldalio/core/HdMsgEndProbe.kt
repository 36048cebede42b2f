/*
 * Internal message holding a RecordTag plus a Boolean that tells whether the target was reachable.
 */
package com.taldalio.core

import com.taldalio.devstub.RecordTag

internal data class HdMsgEndProbe(
    val recordTag: RecordTag,
    val reachable: Boolean
) : HdMsg
