/*
 * Logs the start of the GATT control flow and does nothing else.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d

class GattControlFlowStart {
    suspend fun run() {
        d(Tags.Gatt, "gatt control flow start")
    }
}
