/*
 * Wraps a CommonControl ProducerScope so that the scope itself can be sent as a CommonControl.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.channels.ProducerScope

data class CommonControlScope(val scope: ProducerScope<CommonControl>): CommonControl
