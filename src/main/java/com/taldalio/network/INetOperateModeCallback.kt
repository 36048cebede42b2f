/*
 * Listener contract for default-network activation and for each NetModeEvent the network mode
 * produces.
 */
package com.taldalio.network

interface INetOperateModeCallback {
    /**
     * 已经找到 Default 网络
     */
    fun onDefaultActive()

    fun onNetModeEvent(netModeEvent: NetModeEvent)
}
