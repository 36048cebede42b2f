/*
 * Message carrying a ProducerScope through which further EMsg values can be sent.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.channels.ProducerScope

internal data class EMsgScope(val scope: ProducerScope<EMsg>): EMsg
