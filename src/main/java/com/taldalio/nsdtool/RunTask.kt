/*
 * Logs, then runs the referenced Runnable synchronously on the caller's thread.
 */
package com.taldalio.nsdtool

import timber.log.Timber
import kotlin.jvm.internal.Ref

internal fun CommonSession.runTask(runnable: Ref.ObjectRef<Runnable>) {
    Timber.run {
        tag(TAG)
        d("NEED TASK running")
    }
    runnable.element.run()
}
