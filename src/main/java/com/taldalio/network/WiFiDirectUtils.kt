/*
 * Converts Wi-Fi P2P integer codes and objects into readable log text, and wraps the
 * callback-based WifiP2pManager queries in suspend functions. Each suspend wrapper creates a
 * CompletableDeferred, passes a listener that completes it, and then suspends on await until the
 * framework calls back. All of them need a manager and channel the caller has already set up, and
 * none adds a timeout, so a listener that never fires leaves the caller suspended until its
 * coroutine is cancelled.
 */
package com.taldalio.network

import android.annotation.SuppressLint
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.SystemClock
import kotlinx.coroutines.CompletableDeferred

object WiFiDirectUtils {

  const val INVALID_STATUS = -1
  const val INVALID_STATE = -1
  const val INVALID_CODE = -1

  /**
   * The result is used only for text, so any value other than enabled or disabled is shown with
   * its number, e.g. -1 becomes "unknown(-1)".
   */
  fun p2pState(state: Int): String {
    return when (state) {
      WifiP2pManager.WIFI_P2P_STATE_ENABLED -> "enabled"
      WifiP2pManager.WIFI_P2P_STATE_DISABLED -> "disabled"
      else -> "unknown($state)"
    }
  }

  fun p2pDeviceStatus(status: Int): String {
    return when (status) {
      WifiP2pDevice.AVAILABLE -> "AVAILABLE"
      WifiP2pDevice.INVITED -> "INVITED"
      WifiP2pDevice.CONNECTED -> "CONNECTED"
      WifiP2pDevice.FAILED -> "FAILED"
      WifiP2pDevice.UNAVAILABLE -> "UNAVAILABLE"
      else -> "unknown($status)"
    }
  }

  fun dump(device: WifiP2pDevice): String {
    return "${device.deviceName}, ${p2pDeviceStatus(device.status)}"
  }

  /**
   * trimIndent drops the trailing whitespace-only line of the raw string, so the result is one
   * line; Device(n) counts only the group's clients, not the owner shown under GO.
   */
  fun dump(group: WifiP2pGroup): String {
    return """network: ${group.networkName}, ${group.networkId}, isGO: ${group.isGroupOwner}, GO: ${dump(group.owner)}, iface: ${group.`interface`}, freq: ${group.frequency}, Device(${group.clientList.size})
            """.trimIndent()
  }

  /**
   * Maps the failure reasons passed to ActionListener.onFailure, such as those reaching
   * removeWifiP2pGroup through ReasonCodeFail.
   */
  fun reasonCode(code: Int): String {
    return when (code) {
      WifiP2pManager.ERROR -> "ERROR"
      WifiP2pManager.BUSY -> "BUSY"
      WifiP2pManager.P2P_UNSUPPORTED -> "unsupported"
      else -> "unknown($code)"
    }
  }

  @SuppressLint("MissingPermission")
  suspend fun readWifiP2pDevice(
    wifiP2pManager: WifiP2pManager,
    wifiP2pChannel: WifiP2pManager.Channel
  ): WifiP2pDevice? {
    // The device passed to the listener may be null, so the deferred is typed nullable and the
    // null goes straight back to the caller.
    val channel = CompletableDeferred<WifiP2pDevice?>()
    wifiP2pManager.requestDeviceInfo(wifiP2pChannel) { device ->
      channel.complete(device)
    }
    // await is cancellable, so cancelling the calling coroutine ends the wait even if the listener
    // is never invoked.
    return channel.await()
  }

  @SuppressLint("MissingPermission")
  suspend fun readWifiP2pConnectionInfo(
    wifiP2pManager: WifiP2pManager,
    wifiP2pChannel: WifiP2pManager.Channel
  ): WifiP2pInfo {
    val channel = CompletableDeferred<WifiP2pInfo>()
    wifiP2pManager.requestConnectionInfo(wifiP2pChannel) { info ->
      channel.complete(info)
    }
    return channel.await()
  }

  @SuppressLint("MissingPermission")
  suspend fun readWifiP2pState(
    wifiP2pManager: WifiP2pManager,
    wifiP2pChannel: WifiP2pManager.Channel
  ): Int {
    val channel = CompletableDeferred<Int>()
    wifiP2pManager.requestP2pState(wifiP2pChannel) { state ->
      channel.complete(state)
    }
    return channel.await()
  }

  @SuppressLint("MissingPermission")
  suspend fun readWifiP2pGroupInfo(
    wifiP2pManager: WifiP2pManager,
    wifiP2pChannel: WifiP2pManager.Channel
  ): WifiP2pGroup? {
    val channel = CompletableDeferred<WifiP2pGroup?>()
    // The group is null when this device is not part of a P2P group, and that null is returned
    // unchanged.
    wifiP2pManager.requestGroupInfo(wifiP2pChannel) { group ->
      channel.complete(group)
    }
    return channel.await()
  }

  @SuppressLint("MissingPermission")
  suspend fun removeWifiP2pGroup(
    wifiP2pManager: WifiP2pManager,
    wifiP2pChannel: WifiP2pManager.Channel
  ): ReasonCodeResult {
    val channel = CompletableDeferred<ReasonCodeResult>()
    wifiP2pManager.removeGroup(wifiP2pChannel, object : WifiP2pManager.ActionListener {
      override fun onSuccess() {
        // Success carries no data from the framework, so the result records the monotonic time
        // since boot, in nanoseconds, at which removal was confirmed.
        channel.complete(ReasonCodeSuccess(SystemClock.elapsedRealtimeNanos()))
      }

      override fun onFailure(reason: Int) {
        // Failure is returned as a value rather than thrown, and the caller reads the reason
        // through reasonCode.
        channel.complete(ReasonCodeFail(reason))
      }
    })
    return channel.await()
  }
}
