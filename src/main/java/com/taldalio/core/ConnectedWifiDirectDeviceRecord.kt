/*
 * Holds a ConnectKey, a source tag and a handler for nullable byte arrays, as an ApModeRecordBase.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

class ConnectedWifiDirectDeviceRecord(
    val connectKey: ConnectKey,
    val sourceTag: String,
    val handler: (ByteArray?) -> Unit,
) : ApModeRecordBase
