/*
 * Holds the same fields as FetchIp, but as a plain class its equality is by identity, not field
 * values.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.FetchIpStatus

class FetchIpRecord(
    val connectKey: ConnectKey,
    val sourceTag: String,
    val handler: (FetchIpStatus?) -> Unit,
) : ApModeRecordBase
