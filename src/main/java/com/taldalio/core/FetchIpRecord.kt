package com.taldalio.core

import com.taldalio.common.ConnectKey
import callbacks.ApInfoHandler

/**
 * Not a data class, so two records compare equal only by reference.
 */
class FetchIpRecord(
    val connectKey: ConnectKey,
    val sourceTag: String,
    val handler: ApInfoHandler,
) : ApModeRecordBase
