/*
 * TaskResult holding a ConnectKey and a nullable cancel flag.
 */
package com.taldalio.network

import com.taldalio.common.ConnectKey

data class ServerNotAlive(
    val connectKey: ConnectKey,
    val cancelFlag: Boolean?
) : TaskResult()
