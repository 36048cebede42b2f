/*
 * Adapts the holder's socket channel to NetIo, reading and writing it directly on Dispatchers.IO,
 * and logs on init whether the channel is in blocking mode.
 */
package com.taldalio.nsdtool

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.nio.ByteBuffer

class SyncSocketChannelNetIo(val holder: SocketChannelNetHolder) : NetIo {

  override fun close() = holder.channel.customRelease()

  override suspend fun init() {
    Timber.tag(TAG)
    Timber.d("${holder.remoteAddress()} connected, sync: ${holder.channel.isBlocking}")
  }

  override suspend fun read(buffer: ByteBuffer) =
      withContext(Dispatchers.IO) { holder.channel.read(buffer) }

  /**
   * The src argument is not used by this write.
   */
  override suspend fun write(buffer: ByteBuffer, src: String?) =
      withContext(Dispatchers.IO) { holder.channel.write(buffer) }

  companion object {
    private const val TAG = "sc"
  }
}
