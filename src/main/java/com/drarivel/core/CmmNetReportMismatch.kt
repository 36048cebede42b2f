/*
 * Carries a connection key with two record tags, the current one and another, as a CMM value.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.RecordTag

internal data class CmmNetReportMismatch(
    val connectKey: ConnectKey,
    val currentRecordTag: RecordTag,
    val recordTag: RecordTag
) : CMM
