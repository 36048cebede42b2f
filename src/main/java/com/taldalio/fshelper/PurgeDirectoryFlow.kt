/*
 * Runs purgeEntry on the IO dispatcher for the given directory, handing it this producer scope,
 * then sends one closing EntryEnd and closes the channel.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext
import java.nio.file.Path

@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun ProducerScope<TransferMessage>.purgeDirectoryFlow(
    thisPurgeDirectory: Path)
{
    // Purge on the IO dispatcher and report the outcome as the final entry
    val message = withContext(Dispatchers.IO)
    {
        runCatching {
            purgeEntry(thisPurgeDirectory, this@purgeDirectoryFlow)
        }
    }
    // EntryEnd gets null on success or the caught exception; since close runs first, awaitClose
    // returns at once instead of suspending.
    trySend(EntryEnd(message.exceptionOrNull()))
    close()
    awaitClose {
    }
}
