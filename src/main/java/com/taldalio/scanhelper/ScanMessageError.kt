/*
 * Scan message holding a round number, an error code and a SendChannel.
 */
package com.taldalio.scanhelper

import kotlinx.coroutines.channels.SendChannel

internal data class ScanMessageError(val round: Long, val errorCode: Int, val scope: SendChannel<ScanMessage>): ScanMessage
