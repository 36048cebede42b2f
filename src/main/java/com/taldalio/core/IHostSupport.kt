/*
 * Callback for a device's connection-state change; connectFlag defaults to null.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

interface IHostSupport {
    suspend fun onConnectStateChange(connectKey: ConnectKey, connectFlag: Boolean? = null)
}
