/*
 * Carries out P2P control requests by finding the paired primary device, resolving its connect key
 * and handing the request to the device pool. Each method returns at once, because the work runs
 * as a coroutine in the host's controller scope. A missing device or connect key ends that
 * coroutine early.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.network.IP2pControl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class P2pControl(
	private val host: CentralHost,
) : IP2pControl {
	override fun reportPhoneWifiDirectName(wifiDirectName: String) {
		d(Tags.HostManager, "reportPhoneWifiDirectName, $wifiDirectName")
		// The database read and the key lookup run on the Default dispatcher, off the caller's
		// thread.
		host.controllerScope.launch(Dispatchers.Default) {
			val device = host.deviceDb.readPrimaryDeviceSync()
			if (device == null) {
				Timber.d("not paired")
				return@launch
			}

			val connectKey = host.findConnectKey(device.mac, 30)
			if (connectKey != null) {
				this@P2pControl.host.devicePool.reportPhoneWifiDirectName(connectKey, wifiDirectName)
			} else {
				e(Tags.HostManager, "missing connect key")
			}
		}
	}

	override fun sendWifiDirectDisconnectRequestToPc() {
		host.controllerScope.launch {
			// With no primary device, the request is dropped without any log entry.
			val device = host.deviceDb.readPrimaryDeviceSync() ?: return@launch

			val connectKey = host.findConnectKey(device.mac, 31)
			if (connectKey != null) {
				host.devicePool.sendWifiDirectDisconnectRequestToPc(connectKey)
			} else {
				e(Tags.HostManager, "missing connect key")
			}
		}
	}
}
