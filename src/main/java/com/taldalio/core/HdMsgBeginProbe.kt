/*
 * Internal message holding only a RecordTag; HdMsgEndProbe carries one too, plus a Boolean.
 */
package com.taldalio.core

import com.taldalio.devstub.RecordTag

internal data class HdMsgBeginProbe(
    val recordTag: RecordTag
) : HdMsg
