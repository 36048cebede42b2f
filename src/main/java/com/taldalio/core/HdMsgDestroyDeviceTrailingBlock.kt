/*
 * Logs a marker line under the "hd" tag and does nothing else.
 */
package com.taldalio.core

import timber.log.Timber

internal suspend fun hdMsgDestroyDeviceTrailingBlock() {
    Timber.tag("hd")
    Timber.d("trailing block ==============")
}
