/*
 * Pairs an optional camera task with a suspend callback that takes a ConnectKey, assembled through
 * a fluent Builder. The Builder collects four values, and build returns a filled result only when
 * all four are set. Otherwise it returns the default result, whose task is null and whose block
 * does nothing.
 */
package com.taldalio.core

import android.app.PendingIntent
import android.os.Bundle

import com.taldalio.common.ConnectKey

data class ProjectionTaskCameraResult(
    val task: ProjectionTaskCamera? = null,
    val block: suspend (ConnectKey) -> Unit = {}
) {
    class Builder {
        private var pendingIntent: PendingIntent? = null
        private var extraKey: String? = null
        private var launchParams: Bundle? = null
        private var onLaunchCall: (suspend (ConnectKey) -> Unit)? = null

        fun build(): ProjectionTaskCameraResult {
            // Each missing value short-circuits to the default. For example, setting everything
            // except withExtraKey gives a null task and an empty block, so callers must check task
            // before using it.
            val stopIntent = pendingIntent ?: return ProjectionTaskCameraResult()
            val extraKey = extraKey ?: return ProjectionTaskCameraResult()
            val launchParams = launchParams ?: return ProjectionTaskCameraResult()
            val onLaunchCall = onLaunchCall ?: return ProjectionTaskCameraResult()
            return ProjectionTaskCameraResult(
                task = ProjectionTaskCamera(
                    cameraStopPendingIntent = stopIntent,
                    cameraExtraKey = extraKey,
                    cameraLaunchParams = launchParams,
                ),
                block = onLaunchCall
            )
        }

        /**
         * Each setter overwrites any earlier value and returns the same Builder, so calls can be
         * chained in any order before build.
         */
        fun onLaunchCallback(onLaunchCall: suspend (ConnectKey) -> Unit): Builder {
            this.onLaunchCall = onLaunchCall
            return this
        }

        fun withExtraKey(key: String): Builder {
            this.extraKey = key
            return this
        }

        fun withLaunchParams(params: Bundle): Builder {
            this.launchParams = params
            return this
        }

        fun withStopPendingIntent(pendingIntent: PendingIntent): Builder {
            this.pendingIntent = pendingIntent
            return this
        }
    }
}
