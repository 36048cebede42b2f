/*
 * Suspending callbacks for NetSpec state changes and default-network activation.
 */
package com.taldalio.network

interface NetModeStateCallback {
    suspend fun onChangeState(spec: NetSpec, modePack: NetModePack, state: Array<NetControlState>)
    suspend fun onDefaultActive()
}
