/*
 * Starts preparing an external share-URI transfer task. TransferTaskHelper gets the storage
 * directory string, the task directory, the activity's progressInfo and the timestamp, and its
 * callback hands the outcome, together with the shared loopDone flag, to handleTaskPrepareResult.
 */
package com.drarivel.fusion

import com.taldalio.fshelper.ShareUriSource
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.TransferTaskHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow

internal suspend fun ShareIntentHandleActivity.prepareShareUriTransfer(
    dropSourceList: List<ShareUriSource>,
    sourceFlow: Flow<ShareUriSource>,
    taskDir: String,
    timeStamp: String,
    loopDone: Ref.BooleanRef
){
    // Only dropSourceList.size is passed here; the sources themselves reach the helper through
    // sourceFlow.
    TransferTaskHelper.prepareTransferShareUri(
        applicationContext,
        getString(AppResources.string.storage_directory),
        SourceTaskType.External,
        dropSourceList.size,
        sourceFlow,
        taskDir,
        progressInfo,
        timeStamp
    ){ taskPrepareResult ->
        handleTaskPrepareResult(taskPrepareResult, loopDone)
    }
}
