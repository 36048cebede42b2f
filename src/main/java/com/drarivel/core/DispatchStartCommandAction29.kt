/*
 * Answers a module-info request through the given ResultReceiver when the pooled device for the
 * connect key is active; otherwise it stops the camera and opens the main activity.
 */
package com.drarivel.core

import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.drarivel.fusion.PxigoMainActivity
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.UUID
import com.taldalio.common.d

private suspend fun CentralHost.dispatchStartCommandAction29(
    connectKey: ConnectKey,
    resultReceiver: ResultReceiver,
) {
    val hostDevice = hostDevicePool.getDevice(connectKey.UUID, "createModuleInfo")
    // A missing device and an inactive one take the same fallback path; only the log text differs.
    if (hostDevice != null && hostDevice.isActive()) {
        val info = createModuleInfo(connectKey, "")
        val livMirrorNetworkInformation = prepareNetworkInformation(connectKey)
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.pxigo.extra.module_info", info)
            putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", livMirrorNetworkInformation)
        }
        // Code 0 with both parcelables in one bundle; the fallback path sends the receiver
        // nothing.
        resultReceiver.send(0, bundle)
    } else {
        d(Tags.HostManager, if (hostDevice == null) "no hostDevice" else "hostDevice not active")
        applicationContext.sendBroadcast(Intent("com.taldalio.camera.ACTION_STOP_CAMERA"))
        applicationContext.startActivity(Intent(applicationContext, PxigoMainActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
