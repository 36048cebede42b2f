/*
 * Keeps a database table of file records in step with a directory and serves those records by
 * index, range or count. Every query runs on the injected IO dispatcher. During a resync, one
 * coroutine lists the directory and sends entries in chunks of 200 through a channel. A second
 * part, inside one database transaction, stages those chunks as temporary records and then applies
 * the removals, changes and additions. The resulting total count reaches the caller through a
 * deferred and the callback.
 */
package com.taldalio.fshelper.db

import android.app.Application
import com.taldalio.common.Tags
import com.taldalio.common.e
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.file.Files

/**
 * The dispatcher is a constructor parameter so another dispatcher can replace Dispatchers.IO for
 * the query methods.
 */
class FileRepo(application: Application, private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) : IFileRepo {

    private val db = FileDatabase.getDatabase(application)

    private val fileDao = db.fileDao()

    override suspend fun loadFileRecord(): List<FileRecord> = withContext(ioDispatcher) {
        fileDao.loadFileRecord()
    }

    override suspend fun loadFileRecordIndex(index: Int): FileRecord = withContext(ioDispatcher) {
        fileDao.loadFileRecordIndex(index)
    }

    override suspend fun loadFileRecordRange(offset: Int, size: Int): List<FileRecord> = withContext(ioDispatcher) {
        fileDao.loadFileRecordRange(offset, size)
    }

    override suspend fun totalCount(): Int {
        return withContext(ioDispatcher) {
            fileDao.totalCount()
        }
    }

    override suspend fun updateFolderFileListEx(dir: File, callback: (Int) -> Unit) {
        coroutineScope {
            // Without a capacity this channel is a rendezvous channel: each send suspends until
            // the transaction receives it, so listing never runs far ahead of insertion.
            val listChannel = Channel<List<TempFileRecord>>()
            // Its own SupervisorJob detaches this producer from the enclosing scope, so a failure
            // goes to the handler and reaches the consumer through the channel instead of
            // cancelling the scope; that is why it is joined explicitly at the end.
            val listJob = launch(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { context, exception ->
                Tags.FileDatabase.e(exception, "[Caught] $context")
            }) {
                try {
                    withContext(Dispatchers.IO) {
                        // The open is wrapped in runCatching and then unwrapped with getOrThrow,
                        // so a failure such as a missing directory lands in the catch below.
                        kotlin.runCatching { Files.newDirectoryStream(dir.toPath()) }
                    }.getOrThrow()?.use {
                        it.mapNotNull { path ->
                            path.createTempFileRecord()
                        }.chunked(200).forEach { list ->
                            listChannel.send(list)
                        }
                    }
                } catch (t: Throwable) {
                    // Closing with the cause makes the consumer's loop rethrow it; the close in
                    // finally then does nothing.
                    listChannel.close(t)
                    throw t
                } finally {
                    listChannel.close()
                }
            }
            val deferredTotal = CompletableDeferred<Int>()
            // Consume the listed chunks and sync the records inside a single transaction
            db.runInTransaction {
                // runBlocking keeps the work on the transaction's thread while still letting it
                // receive from the channel.
                runBlocking(SupervisorJob() + CoroutineExceptionHandler { context, exception ->
                    Tags.FileDatabase.e(exception, "[Caught] $context")
                }) {
                    try {
                        fileDao.clearTempFileRecords()
                        var insertCount = 0
                        for (list in listChannel) {
                            insertCount += list.size
                            fileDao.insertTempFileRecords(list)
                        }
                        // These run only after the loop ends, when the producer has closed the
                        // channel and the whole listing is staged.
                        fileDao.deleteRemoved()
                        fileDao.deleteChanged()
                        fileDao.insertAdded()
                        deferredTotal.complete(fileDao.totalCount())
                    } finally {
                        // Cancelling here frees a producer left suspended in send if the consumer
                        // fails partway.
                        listChannel.cancel()
                    }
                }
            }
            // This is reached only after the transaction returns normally, and by then the
            // deferred is completed.
            val totalCount = deferredTotal.await()
            callback.invoke(totalCount)
            // Joining waits for the producer to finish its close and logging.
            listJob.join()
        }
    }
}
