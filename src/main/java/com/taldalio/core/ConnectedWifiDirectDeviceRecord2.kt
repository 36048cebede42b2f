package com.taldalio.core

import callback.BindStateCallback

/**
 * Declares no members of its own. It holds just the source tag and bind-state callback.
 */
class ConnectedWifiDirectDeviceRecord2(
        val sourceTag: String,
        val handler: BindStateCallback) : ApModeRecordBase2 {

}
