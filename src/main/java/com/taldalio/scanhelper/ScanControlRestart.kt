/*
 * Control message carrying a producer scope plus a uuid and a device name.
 */
package com.taldalio.scanhelper

import kotlinx.coroutines.channels.ProducerScope

internal data class ScanControlRestart(val scope: ProducerScope<ScanControl>, val uuid: String, val deviceName: String): ScanControl
