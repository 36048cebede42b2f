/*
 * Handles a scan command string. A start action stores the uuid and device name, sets the bond
 * step to StartBonding and starts the scan helper. A stop action stops the helper, and any other
 * string is only logged.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.scanhelper.BondStep
import kotlinx.coroutines.CoroutineScope

internal class ScanActionHandler(
    private val action: String,
    private val uuid: String,
    private val deviceName: String,
    private val activity: PxigoMainActivity,
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        Tags.Activity.d("action = $action, uuid = $uuid, deviceName = $deviceName")
        if (action == "com.taldalio.pxigo.action_start_scan") {
            activity.deviceBondViewModel.setQrInfo(uuid, deviceName)
            activity.deviceBondViewModel.setBondStep(BondStep.StartBonding)
            // If the helper is null, no scan starts, yet the QR info and the bond step above have
            // already been set.
            activity.deviceScanServiceHelper?.start()
        } else if (action == "com.taldalio.pxigo.action_stop_scan") {
            activity.stopDeviceScanServiceHelper()
        }
    }
}
