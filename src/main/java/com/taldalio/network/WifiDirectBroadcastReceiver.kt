/*
 * Listens for the four Wi-Fi P2P system broadcasts and forwards each one's extras to the host
 * callback that matches its action. The extras are read with the typed getParcelableExtra overload
 * on API 33 and later, and with the older untyped overload below that. The owner must call
 * register before any events arrive and unregister when done, both against the same context given
 * to the constructor. Peer updates are dropped silently while fine location permission is missing.
 */
package com.taldalio.network

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.taldalio.common.Tags
import com.taldalio.common.d
import java.net.InterfaceAddress

class WifiDirectBroadcastReceiver(
  private val context: Context,
  private val host: IWifiDirectBroadcastReceiver
) : BroadcastReceiver() {

  private fun addressLabel(address: InterfaceAddress): CharSequence {
    val addressLabel = address.address?.toString() ?: "(error)"
    return "$addressLabel(${address.networkPrefixLength})"
  }

  override fun onReceive(context: Context, intent: Intent) {
    when (intent.action) {
      WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
        d(Tags.WiFiDirect, "WIFI_P2P_STATE_CHANGED_ACTION")
        // State received
        val networkState = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
        host.onStateChanged(networkState)
      }
      WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
        d(Tags.WiFiDirect, "WIFI_P2P_PEERS_CHANGED_ACTION")
        // Without ACCESS_FINE_LOCATION the method returns before calling onPeersChanged, so the
        // host gets no peer update at all for that broadcast, not even an empty list.
        if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
          ) != PackageManager.PERMISSION_GRANTED
        ) {
          return
        }
        val deviceList =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, WifiP2pDeviceList::class.java)
          } else {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST)
          }
        // The extra may be missing, so the host must accept a null device list.
        host.onPeersChanged(deviceList)
      }
      WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
        d(Tags.WiFiDirect, "WIFI_P2P_CONNECTION_CHANGED_ACTION")
        // The three extras are read on their own, and any of them may be null, so
        // onConnectionChanged gets whatever subset the broadcast carried.
        val wifiP2pInfo =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, WifiP2pInfo::class.java)
          } else {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO)
          }
        val networkInfo =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO, NetworkInfo::class.java)
          } else {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO)
          }
        val wifiP2pGroup =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, WifiP2pGroup::class.java)
          } else {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP)
          }
        host.onConnectionChanged(wifiP2pInfo, networkInfo, wifiP2pGroup)
      }
      WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION -> {
        d(Tags.WiFiDirect, "WIFI_P2P_THIS_DEVICE_CHANGED_ACTION")
        val wifiP2pDevice =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, WifiP2pDevice::class.java)
          } else {
            intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE)
          }
        // Reports changes to this device's own P2P details, not to peers.
        host.onThisDeviceChanged(wifiP2pDevice)
      }
      else -> { // nothing to handle
      }
    }
  }

  /**
   * Each call registers this receiver again with a fresh filter, so it should be paired with
   * exactly one unregister.
   */
  fun register() {
    val filter = IntentFilter()
    filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
    filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
    filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
    filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)

    context.registerReceiver(this, filter)
  }

  fun unregister() {
    // Android throws IllegalArgumentException if this receiver is not currently registered on this
    // context, so call this only after register and only once.
    context.unregisterReceiver(this)
  }

  companion object {
    private const val DUMP_INFO = false
  }
}
