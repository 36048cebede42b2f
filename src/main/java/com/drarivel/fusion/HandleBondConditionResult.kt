/*
 * Reacts to the outcome of bonding a scanned device. On Timeout, Error or CancelOrFail it deletes
 * the device record, reports the failed step and stops the scan service. On Ok it marks the record
 * bonded, reports success and starts PxigoService with the scan bundle, a connect-result
 * PendingIntent and a phone identifier.
 */
package com.drarivel.fusion

import android.app.PendingIntent
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.drarivel.core.PxigoService
import com.taldalio.common.TokenUtility
import com.taldalio.common.macAddressToByteArray
import com.taldalio.common.macAddressToString
import com.taldalio.scanhelper.BondCondition
import com.taldalio.scanhelper.BondStep
import com.taldalio.support.startServiceIntent
import java.util.UUID

suspend fun PxigoMainActivity.handleBondConditionResult(
    scanResult: ScanResult,
    bondCondition: BondCondition,
    bundle: Bundle
) {
    val deviceAddress = scanResult.device.address
    // The byte form is needed to build the record UUID below, and the Ok branch turns it back into
    // a string.
    val address = deviceAddress.macAddressToByteArray()
    when (bondCondition) {
        BondCondition.Ok -> {
            deviceDb.updateDeviceBondState(
                address.macAddressToString()
            )
            /* success, start PxigoService */
        }

        BondCondition.Timeout, BondCondition.Error, BondCondition.CancelOrFail -> {
            // A name-based UUID from the address bytes gives the same record key for the same
            // address each time.
            deviceDb.removeRecord(UUID.nameUUIDFromBytes(address))
            deviceBondViewModel.setBondStep(BondStep.CancelOrFail)
            stopDeviceScanServiceHelper()
            // Returning here skips the service start, so only the Ok branch reaches it.
            return
        }
    }

    deviceBondViewModel.setBondStep(BondStep.Ok)
    
    /* Get phone device id */
    val phoneKey =
        TokenUtility.randomIdAsByte(
            Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )
        ).toByteArray().let(UUID::nameUUIDFromBytes)

    // The PendingIntent may be null; it travels inside the bundle that is forwarded to the
    // service.
    val connectResultPendingIntent: PendingIntent? =
        buildConnectResultPendingIntent()
    bundle.putParcelable(
        "com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT_PENDING_INTENT",
        connectResultPendingIntent
    )
    startServiceIntent(Intent(this, PxigoService::class.java).apply {
        action = "com.taldalio.pxigo.action_device_found"
        putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)
        putExtra("com.taldalio.pxigo.EXTRA_KEY_PHONE_UUID", phoneKey)
    })
}
