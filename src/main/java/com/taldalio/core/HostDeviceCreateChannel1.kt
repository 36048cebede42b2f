/*
 * Producer body for a channelFlow. It first emits an HdMsgScope wrapping its own producer scope,
 * then suspends in awaitClose and logs when the channel closes.
 */
package com.taldalio.core

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import logging.Logs

class HostDeviceCreateChannel1 : suspend (ProducerScope<HdMsgScope>) -> Unit {
  override suspend operator fun invoke(scope: ProducerScope<HdMsgScope>) {
    scope.send(HdMsgScope(scope))
    scope.awaitClose {
      Logs.logger.tag("hd")
      Logs.logger.d("await close, hd msg")
    }
  }
}
