/*
 * Brings up a CentralHost in a fixed order: pools, helpers and the scheduler are initialised, the
 * phone UUID is read, the net control state is set to Idle and the primary device is loaded, and
 * only then is the control loop launched.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.bluetooth.EmitSource
import com.taldalio.network.NetControlState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

private suspend fun CentralHost.runInit(scope: CoroutineScope) {
    // factories
    hostDevicePool.create()

    // get phone-uuid
    phoneUuid = preferenceUtility.phoneUuid

    // setup infoPool
    infoPool.init()

    // remove bond helper
    removeBondHelper.init()

    deviceScheduler.init()

    devicePool.init()

    netModeHelper.init()
    uiStateModel.updateNetControlState(NetControlState.Idle)

    // prepare job and flow channel
    loadPrimaryDeviceOnStartup(EmitSource.Startup)

    // Emits one CmmScope wrapping this producer, then stays open until collection is cancelled,
    // logging when it closes.
    val channel = callbackFlow<Any?> {
        val cmmScope = CmmScope(this)
        send(cmmScope)

        awaitClose {
            d(Tags.HostManager, "await close, CMM")
        }
    }

    controlJob = scope.launch(Dispatchers.Default + SupervisorJob()) {
        startControlLoop(channel)
    }
}
