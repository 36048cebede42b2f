/*
 * Dispatches a scan action string: start stores the QR uuid and device name, sets the bond step to
 * StartBonding and starts the scan helper; stop stops it; others do nothing.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.scanhelper.BondStep

fun PxigoMainActivity.handleScanAction(action: String, uuid: String, deviceName: String) {
	d(Tags.Activity, "action = $action, uuid = $uuid, deviceName = $deviceName")
	when (action) {
		"com.taldalio.pxigo.action_start_scan" -> {
			deviceBondViewModel.run {
				setQrInfo(uuid, deviceName)
				setBondStep(BondStep.StartBonding)
			}
			// Nothing starts when the helper is null.
			deviceScanServiceHelper?.start()
		}
		"com.taldalio.pxigo.action_stop_scan" -> {
			stopDeviceScanServiceHelper()
		}
	}
}
