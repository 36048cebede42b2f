/*
 * Reasons a stop is requested; @Keep keeps these names through code shrinking.
 */
package com.taldalio.camera_streaming

import androidx.annotation.Keep

@Keep
enum class SourceTraceForStop {
	@Keep
	Stop,
	@Keep
	SwitchCamera,
	@Keep
	Pause
}
