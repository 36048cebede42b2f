package com.taldalio.core

import com.taldalio.common.ConnectKey
import handler.ApInfoHandler

/**
 * Like ApModeRecord2, but it also carries a ConnectKey.
 */
class ApModeRecord(
    val connectKey: ConnectKey,
    val sourceTag: String,
    val handler: ApInfoHandler,
) : ApModeRecordBase
