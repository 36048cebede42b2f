/*
 * Control message handing over a ProducerScope that emits ScanControl values.
 */
package com.taldalio.scanhelper

import kotlinx.coroutines.channels.ProducerScope

internal data class ScanControlScope(val scope: ProducerScope<ScanControl>): ScanControl
