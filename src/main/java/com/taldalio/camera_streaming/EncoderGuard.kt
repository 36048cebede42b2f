/*
 * Runs a watchdog timer that calls onGuardRestart with a signature once 70 seconds pass without
 * the timer being reset or cancelled. encoderGuardJob tracks only one timer at a time. A reset
 * stops the previous timer and waits for it to finish before it launches a new one. A cancel only
 * asks the timer to stop and does not wait.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.time.Duration.Companion.seconds

class EncoderGuard(
    private val onGuardRestart:suspend(Long) -> Unit = { }
){
    companion object{
    private const val TAG="eg"
    private const val DEBUG_NOISY = false
    }
    private var encoderGuardJob:Job?=null
    /* Detached from the caller's scope: restarts the encoder if not cancelled within 70 s */
    private fun CoroutineScope.startEncoderGuardJob(
        signature: Long,
        dispatcher: CoroutineDispatcher= Dispatchers.Default)=launch(dispatcher + Job()) {
        delay(70.seconds)
        if (isActive){
            Timber.tag(TAG).d("restart encoder")
            onGuardRestart(signature)
        }
    }
    /* 重置encoder guard */
    suspend fun resetEncoderGuardJob(  //coroutine
        signature: Long,
        dispatcher: CoroutineDispatcher = Dispatchers.Default
    ){
        stopEncoderGuardJob("reset")
        // The launched job carries its own Job(), so coroutineScope returns at once instead of
        // waiting out the 70-second delay.
        encoderGuardJob=coroutineScope { startEncoderGuardJob(signature,dispatcher) }
    }
    /* 停止encoder guard */ /* coroutine */
    internal suspend fun stopEncoderGuardJob(@Suppress("unused")source: String){
        encoderGuardJob?.let {
            // The field is cleared before cancelAndJoin suspends, so a call that arrives during
            // the join finds no job to stop.
            encoderGuardJob=null
            it.cancelAndJoin()
        }
    }
    /* 取消encoder guard */
    fun cancelEncoderGuardJob(@Suppress("unused")source:String){
        encoderGuardJob?.let {
            encoderGuardJob=null
            it.cancel(null)
        }
    }

}
