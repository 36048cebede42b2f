/*
 * Task lifecycle, sending CommonLeCommand, handling ChannelResponseMain, and two MTU calls: a
 * software update and a configuration request.
 */
package com.taldalio.core.bluetooth

interface ILeTaskCommon {
    suspend fun init()
    suspend fun release()
    suspend fun reset()

    suspend fun send(command: CommonLeCommand)
    suspend fun onReceiveResponse(response: ChannelResponseMain)
    suspend fun updateSoftwareMtu(mtu: Int)

    suspend fun configMtu(mtuSize: Int)
}
