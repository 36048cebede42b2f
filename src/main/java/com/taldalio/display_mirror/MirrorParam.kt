/*
 * Holds the contexts, display, virtual metrics and streaming type needed for a mirror session,
 * assembled through Builder. The builder takes the base context up front and the rest through
 * chained setters, which may come in any order, and a later call to the same setter replaces the
 * earlier value. build() fails with IllegalArgumentException naming the first missing field,
 * checked in this order: display context, display, metrics, streaming type.
 */
package com.taldalio.display_mirror

import android.content.Context
import android.view.Display

@Suppress("MemberVisibilityCanBePrivate")
data class MirrorParam(
    val context: Context,
    val displayContext: Context,
    val display: Display,
    val metrics: VirtualMetrics,
    val streamingType: StreamingType
) {
    class Builder(private val context: Context) {
        private var displayContext: Context? = null
        private var display: Display? = null
        private var metrics: VirtualMetrics? = null
        private var streamingType: StreamingType? = null

        fun displayContext(displayContext: Context): Builder {
            this.displayContext = displayContext
            return this
        }

        fun display(display: Display): Builder {
            this.display = display
            return this
        }

        fun virtualMetrics(metrics: VirtualMetrics): Builder {
            this.metrics = metrics
            return this
        }

        fun streamingType(streamingType: StreamingType): Builder {
            this.streamingType = streamingType
            return this
        }

        /**
         * requireNotNull turns each nullable builder field into a non-null local, so the
         * constructor needs no casts. The builder stays usable, and each call returns a new
         * MirrorParam from the current values.
         */
        fun build(): MirrorParam {
            val displayContext = requireNotNull(displayContext) {
                "invalid param, display context"
            }

            val display = requireNotNull(display) {
                "invalid param, display"
            }

            val metrics = requireNotNull(metrics) {
                "invalid param, virtual metrics"
            }

            val streamingType = requireNotNull(streamingType) {
                "invalid param, streaming type"
            }

            return MirrorParam(
                context = context,
                displayContext = displayContext,
                display = display,
                metrics = metrics,
                streamingType = streamingType
            )
        }
    }
}
