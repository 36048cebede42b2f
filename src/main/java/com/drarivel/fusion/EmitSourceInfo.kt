/*
 * Passes a possibly null Uri unchanged to the receiving flow collector.
 */
package com.drarivel.fusion

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Uri?>.emitSourceInfo(uri: Uri?) {
	emit(uri)
}
