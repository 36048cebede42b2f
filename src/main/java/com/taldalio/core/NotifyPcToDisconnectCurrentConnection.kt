/*
 * Pool message carrying only a ConnectKey; equal keys give equal messages.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class NotifyPcToDisconnectCurrentConnection(val connectKey: ConnectKey) : PoolMsg
