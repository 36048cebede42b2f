/*
 * Posts the already-connected notification on the main dispatcher, then, back on the caller's
 * context, sets the net control state to Ap.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage
import com.taldalio.network.NetControlState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CentralHost.notifyApModeAlreadyConnected() {
    withContext(Dispatchers.Main) {
        notificationProxy.sendNotification(NotificationMessage.AlreadyConnected)
    }
    uiStateModel.updateNetControlState(NetControlState.Ap)
}
