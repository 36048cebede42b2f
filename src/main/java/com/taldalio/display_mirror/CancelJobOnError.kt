/*
 * Cancels the given job whenever invoked, ignoring the supplied throwable.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.Job

class CancelJobOnError(private val job: Job) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        job.cancel(null)
    }
}
