/*
 * Answers a camera launch: adds the module info and network information to the launch parameters,
 * then sends them to the waiting receiver with code 0.
 */
package com.drarivel.core

import android.os.Bundle
import android.os.ResultReceiver
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk

suspend fun CentralHost.dispatchStartCommandAction22Receiver(cameraLaunchParams: Bundle, receiver: ResultReceiver, connectKey: ConnectKey) {
    val moduleInfo = createModuleInfo(connectKey, "") as? GoModuleInfoOk
    val networkInformation = prepareNetworkInformation(moduleInfo?.connectKey)
    cameraLaunchParams.putParcelable("com.taldalio.pxigo.extra.module_info", moduleInfo)
    cameraLaunchParams.putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", networkInformation)
    // The receiver gets a deep copy, so later changes to cameraLaunchParams do not reach what was
    // sent.
    val result = cameraLaunchParams.deepCopy()
    receiver.send(0, result)
}
