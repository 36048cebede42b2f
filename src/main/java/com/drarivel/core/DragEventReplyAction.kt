/*
 * Answers a drag request by sending the given PendingIntent the original DragEvent plus two flags,
 * isReachable and btConnectivity. The primary device comes from the host's device database. If
 * there is no primary device, nothing is sent. If the device's MAC has no connect key, or its
 * stored connect state is 0, both flags are sent as false. Otherwise btConnectivity is true and
 * isReachable comes from the host's reachability check.
 */
package com.drarivel.core

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.DragEvent
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.devicedb.UUID

internal class DragEventReplyAction(
    private val host: CentralHost,
    private val pendingIntentResult: PendingIntent,
    private val dragEventOrigin: DragEvent
) {
    suspend operator fun invoke() {
        val hostDao = host.deviceDb
        // Returning here sends no reply at all, unlike the two failure paths below.
        val primaryDevice = hostDao.readPrimaryDeviceSync()?: run {
            e(Tags.HostManager, "No device.")
            return
        }
        val hostUuid = primaryDevice.mac
        // The key itself is never read later; only whether it is null decides which reply goes
        // out.
        val dragConnectKey = host.findConnectKey(hostUuid, 23) ?: run {
            e(Tags.HostManager, "no connect key")
            // All three replies use request code 0 and the same extra and bundle keys, so the
            // receiver reads them one way whatever the outcome.
            pendingIntentResult.send(
                host.applicationContext, 0, Intent().apply {
                    putExtra("com.taldalio.pxigo.extra_key_bundle",
                        Bundle().apply {
                            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", dragEventOrigin)
                            putBoolean("com.taldalio.pxigo.isReachable" , false)
                            putBoolean("com.taldalio.pxigo.btConnectivity" , false)
                        })
                })
            return
        }
        // A connect state of 0 means the device is not connected over Bluetooth
        val btConnected = hostDao.loadDeviceConnectState(hostUuid) != 0
        if (!btConnected) {
            pendingIntentResult.send(
                host.applicationContext, 0, Intent().apply {
                    putExtra("com.taldalio.pxigo.extra_key_bundle",
                        Bundle().apply {
                            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", dragEventOrigin)
                            putBoolean("com.taldalio.pxigo.isReachable" , false)
                            putBoolean("com.taldalio.pxigo.btConnectivity" , false)
                        })
                })
            return
        }
        // The peer id is built from the whole device record rather than from the MAC used above.
        val peerUuid = UUID(primaryDevice)
        val isReachable = host.isHostReachable(peerUuid)
        // This is the only reply that reports Bluetooth connectivity as true, and the only one
        // where isReachable can be true.
        pendingIntentResult.send(
            host.applicationContext, 0, Intent().apply {
                putExtra("com.taldalio.pxigo.extra_key_bundle",
                    Bundle().apply {
                        putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", dragEventOrigin)
                        putBoolean("com.taldalio.pxigo.isReachable" , isReachable)
                        putBoolean("com.taldalio.pxigo.btConnectivity" , true)
                    })
            })

    }
}
