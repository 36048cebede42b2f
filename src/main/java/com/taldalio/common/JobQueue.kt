/*
 * Runs suspend tasks one after another in submission order on the default dispatcher. Each
 * launchTask call creates a lazy coroutine that first joins the previously queued job. jobChain is
 * the tail of that chain and is read and replaced under the instance lock. waitAllDone joins the
 * current tail and clears it only if no newer task was queued meanwhile. launchTask returns once
 * its task has started, not when it finishes.
 */
package com.taldalio.common

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 提供非同步的 Job / Task 排隊機制，相同隊列的 Job 是會互相 block 的（會等隊列內前面的 Job 完成後才開始執行）。
 */
class JobQueue {
    /**
     * SupervisorJob stops one failed task from cancelling the scope, and the handler logs the
     * failure. The next task still runs because join returns even when the previous job failed.
     */
    private val jobScope =
        CoroutineScope(
            Dispatchers.Default + SupervisorJob() +
                CoroutineExceptionHandler { context, throwable ->
                    Timber.tag("JobQueue").e(throwable, "[Caught] $context")
                },
        )

    private var jobChain: Job? = null

    /**
     * 取消所有 Job
     */
    fun cancel() {
        jobScope.cancel()
    }

    /**
     * 將一項 job 加入隊列（也就是它會從前一個 Job 完成時才開始執行）
     * @param block 待執行的 Job 的 block
     */
    suspend fun launchTask(block: suspend () -> Unit) {
        coroutineScope {
            synchronized(this@JobQueue) {
                val prevJob = this@JobQueue.jobChain
                // The job is created lazily so it can become the new tail under the lock before
                // anything runs. It is started just after the lock is released.
                this@JobQueue.jobChain = jobScope.launch(start = CoroutineStart.LAZY) {
                    prevJob?.let {
                        it.join()
                    }
                    block()
                }
                jobChain!!
            }.start()
        }
    }

    /**
     * Wait until all job in queue is done
     */
    suspend fun waitAllDone() {
        val job = synchronized(this) {
            jobChain
        } ?: return
        job.join()
        synchronized(this) {
            if (jobChain === job) jobChain = null
        }
    }
}
