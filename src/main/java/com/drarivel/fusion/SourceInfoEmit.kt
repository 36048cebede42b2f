/*
 * A flow builder block that emits the single stored Uri to its collector.
 */
package com.drarivel.fusion

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector

internal class SourceInfoEmit(
    private val uri: Uri,
) : suspend FlowCollector<Uri>.() -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Uri>) {
        collector.emit(this@SourceInfoEmit.uri)
    }
}
