package com.taldalio.nsdtool

import kotlinx.coroutines.CoroutineScope

import java.io.Closeable
import java.nio.ByteBuffer

interface NetIo : Closeable {
    class Builder(private val holder: NetHolder) {
        private var scope: CoroutineScope? = null

        fun withScope(scope: CoroutineScope): Builder {
            this.scope = scope
            return this
        }

        suspend fun build(): NetIo {
            return when (holder) {
                is SslSocketNetHolder ->
                    SslSocketNetIo(holder)

                is SocketChannelNetHolder ->
                    if (holder.channel.isBlocking) {
                        SyncSocketChannelNetIo(holder)
                    } else {
                        // Non-blocking channels need a scope; without withScope this throws
                        // IllegalArgumentException.
                        AsyncSocketChannelNetIo(requireNotNull(scope) {
                            "missing scope"
                        }, holder)
                    }

                is SocketNetHolder ->
                    SocketNetIo(holder)

                else ->
                    throw NoWhenBranchMatchedException()
            }.also { io -> io.init() }
        }
    }

    suspend fun init()

    suspend fun read(buffer: ByteBuffer): Any

    suspend fun write(buffer: ByteBuffer, src: String? = null): Any
}
