/*
 * Runs post-processing of received file entries one at a time, on a single consumer coroutine that
 * reads from a channel on the IO dispatcher. init creates the channel and launches the consumer.
 * postProcess sends a request holding a CompletableDeferred and suspends until the consumer
 * completes it with whether the storage work ran without throwing. release closes the channel and
 * waits for the consumer to end. The channel and job fields are shared state, so postProcess
 * returns false without doing anything before init and after release.
 */
package com.taldalio.tasks

import android.content.Context
import android.net.Uri

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.fshelper.DocumentHelper
import com.taldalio.fshelper.MsgFileInfo
import com.taldalio.fshelper.MsgFileInfoType
import com.taldalio.fshelper.StorageHelper

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class StoreFileHelper(
    private val context: Context,
    private val scope: CoroutineScope
) {

    companion object {
        const val ENABLE_NOISY_LOG = true
    }

    /**
     * Null until init and again after release; postProcess checks it to decide whether a request
     * can be queued.
     */
    private var serialChannel: Channel<LinedCommand>? = null
    /**
     * Kept so release can join the consumer after closing the channel.
     */
    private var serialChannelJob: Job? = null

    fun init(
        dirName: String,
        authority: String
    ) {
        // Requests are handled one at a time, in the order they were sent
        val serialChannel = Channel<LinedCommand>()
        this.serialChannel = serialChannel
        // Logs any exception that escapes the consumer; the lambda's context parameter is the
        // CoroutineContext and shadows the Android Context field.
        val coroutineExceptionHandler = CoroutineExceptionHandler { context, exception ->
            d(Tags.StoreFileHelper, exception, "[Caught] $context")
        }
        // Passing a new SupervisorJob makes it the parent of the launched coroutine instead of the
        // scope's job, so closing the channel in release is what ends this loop.
        this.serialChannelJob = scope.launch(
            Dispatchers.IO + SupervisorJob() + coroutineExceptionHandler
        ) {
            // The channel is unbuffered, so each send in postProcess suspends until this collector
            // takes the request; collection finishes when the channel is closed.
            serialChannel.receiveAsFlow()
                .onStart { }
                .onCompletion {
                    d(Tags.StoreFileHelper, "quit line control loop")
                }
                .collect { event ->
                    when (event) {
                        is PostProcess -> {
                            // Any exception from the storage calls becomes a failed result, so the
                            // waiting caller is still answered and the loop keeps serving later
                            // requests.
                            val result = runCatching {
                                when (event.fileInfo.type) {
                                    // ClipboardImage and UnexpectedType do no work and still
                                    // report true.
                                    MsgFileInfoType.ClipboardImage -> {
                                        // 진행처리가 필요 없음
                                    }

                                    MsgFileInfoType.File,
                                    MsgFileInfoType.Zip -> {
                                        // With a null tempUri nothing is built and no change is
                                        // notified, yet the result is still true.
                                        event.tempUri?.let { tempUri ->
                                            StorageHelper.buildFileEntry(
                                                context = context,
                                                dirName = dirName,
                                                fileInfo = event.fileInfo,
                                                tempFileUri = tempUri
                                            )
                                            // Reached only if building the entry returned
                                            // normally; a throw skips the notification and reports
                                            // false.
                                            DocumentHelper.notifyDocumentProviderChange(
                                                context = context,
                                                authority = authority
                                            )
                                        }
                                    }

                                    MsgFileInfoType.Directory -> {
                                        StorageHelper.buildDirectoryEntry(
                                            context = context,
                                            dirName = dirName,
                                            fileInfo = event.fileInfo
                                        )
                                        DocumentHelper.notifyDocumentProviderChange(
                                            context = context,
                                            authority = authority
                                        )
                                    }

                                    MsgFileInfoType.UnexpectedType -> {
                                    }
                                }
                            }
                            // Resumes the postProcess call awaiting this request; true means no
                            // exception was thrown.
                            event.deferred.complete(result.isSuccess)
                        }

                        is QuitLineLoop -> Unit
                    }
                }
        }

    }

    suspend fun postProcess(
        fileInfo: MsgFileInfo,
        tempUri: Uri?
    ): Boolean {
        // The local copy keeps the null check and the send on the same channel even if release
        // clears the field meanwhile.
        val serialChannel = serialChannel
        return serialChannel?.let { channel: Channel<LinedCommand> ->
            val deferred = CompletableDeferred<Boolean>()
            val request = PostProcess(
                fileInfo = fileInfo,
                tempUri = tempUri,
                deferred = deferred
            )
            // If release closes the channel before the consumer takes this request, send throws
            // and the exception reaches the caller.
            channel.send(
                element = request
            )
            deferred.await() // await result
        } ?: false
    }

    suspend fun release() {
        // The field is cleared before closing, so later postProcess calls return false instead of
        // sending to a closed channel.
        serialChannel?.let {
            serialChannel = null
            // A null cause ends the flow normally, which runs the onCompletion log.
            it.close(cause = null)
        }
        serialChannelJob?.let {
            serialChannelJob = null
            // Waits until the consumer has finished any request it is handling.
            it.join()
        }
    }
}
