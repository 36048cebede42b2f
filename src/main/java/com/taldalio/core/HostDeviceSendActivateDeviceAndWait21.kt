/*
 * Suspend callback that logs which activate state was sent and then completes the deferred, so a
 * caller awaiting it resumes after the send.
 */
package com.taldalio.core

import com.taldalio.core.bluetooth.message.ActivateState
import kotlinx.coroutines.CompletableDeferred
import logging.Logs

class HostDeviceSendActivateDeviceAndWait21(
  private val active: ActivateState, private val deferred: CompletableDeferred<Unit>,
) : suspend () -> Unit {
  override suspend operator fun invoke() {
    Logs.logger.tag("hd")
    Logs.logger.d("activeDevice sent: $active")
    deferred.complete(Unit)
  }
}
