/*
 * Fetches the PC clipboard when the PC is reachable; otherwise it shows a notification that the
 * server is not alive.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.getUUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun CentralHost.runClipboardTask(
	connectKey: ConnectKey,
	serial: Long,
) {
	// Reachability is checked with the UUID taken from the connect key.
	val pcOnline = isHostReachable(getUUID(connectKey))
	if (pcOnline) {
		this.startTaskGetPcClipboard(connectKey)
		d(Tags.HostManager, "onStartTaskGetPcClipboard, $serial, complete")
	} else {
		// The notification is posted on the Main dispatcher, and execution then returns to the
		// caller's context.
		withContext(Dispatchers.Main) {
			notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
		}
		Timber.tag("CopyTx@-").d("receive clipboard")
	}
}
