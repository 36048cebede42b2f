/*
 * Acts on the outcome of a bond attempt with a scanned device. Ok marks the stored record bonded,
 * sets the bond step to Ok, and starts PxigoService with the device-found action. The intent
 * carries the caller's bundle, to which a connect-result pending intent has been added, and a
 * phone UUID. Cancel, timeout and error remove the record, set the CancelOrFail step, stop the
 * scan service helper and return without starting the service.
 */
package com.drarivel.fusion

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

private suspend fun PxigoMainActivity.handleBondCondition(
    scanResult: ScanResult,
    bondCondition: BondCondition,
    bundle: Bundle,
) {
    val targetAddress = scanResult.device.address
    val targetAddressByteArray = targetAddress.macAddressToByteArray()
    when (bondCondition) {
        BondCondition.Ok -> {
            val targetMacAddress = targetAddressByteArray.macAddressToString()
            deviceDb.updateDeviceBondState(targetMacAddress)
        }
        BondCondition.CancelOrFail, BondCondition.Timeout, BondCondition.Error -> {
            // A name-based UUID of the MAC bytes gives the same id for the same address each time.
            val id = UUID.nameUUIDFromBytes(targetAddressByteArray)
            deviceDb.removeRecord(id)

            deviceBondViewModel.setBondStep(BondStep.CancelOrFail)
            stopDeviceScanServiceHelper()
            return
        }
    }

    deviceBondViewModel.setBondStep(BondStep.Ok)

    val phone = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    val phoneId = UUID.nameUUIDFromBytes(TokenUtility.randomIdAsByte(phone).toByteArray())
    // This changes the caller's bundle before it is sent.
    bundle.putParcelable(
        "com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT_PENDING_INTENT",
        buildConnectResultPendingIntent(this@handleBondCondition),
    )
    val intent = Intent(this@handleBondCondition, PxigoService::class.java).apply {
        action = "com.taldalio.pxigo.action_device_found"
        putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)
        putExtra("com.taldalio.pxigo.EXTRA_KEY_PHONE_UUID", phoneId)
    }

    startServiceIntent(intent)
}
