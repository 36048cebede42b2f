/*
 * Collects a server IP table that arrives over several packets. Starting the action requests the
 * IPv4 table. The reply handler stacks packets until one whose first byte is zero arrives, then
 * parses them and asks for the IPv6 table. The IPv6 branch parses the same layout and reports
 * every address with the deadline. The receiver list holds raw packets between calls, and
 * ipAddressArray carries IPv4 results into the IPv6 step, so both must outlive a single call.
 */
package com.taldalio.core.bluetooth

import timber.log.Timber

import com.taldalio.commanddef.MessageCode
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.network.ServerIpInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress
import java.nio.ByteBuffer

/**
 * Starting the action only sends the IPv4 request; replies are handled by the extension function
 * below.
 */
internal suspend fun fetchServerIpNewAction(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
    requestServerIpV4(message, extend)
}

internal suspend fun MutableList<ByteArray>.fetchServerIpNewAction(
    ipAddressArray: MutableList<InetAddress>,
    fetchIpComplete: suspend (FetchIpComplete) -> Unit,
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    key: ConnectKey,
    code: MessageCode,
    body: ByteArray,
): ActionPolicy {
    when (code) {
        MessageCode.ResponseIpV4Table -> {
            d(Tags.TaskDispatcher, "MessageCode.ResponseIpV4Table")
            if (body.isEmpty()) return ActionPolicy.Wait
            // A first byte of zero marks the last packet; for example, bodies starting 1, 1, 0 are
            // three packets joined before parsing.
            val isEnd = body[0] == 0.toByte()
            add(body)
            if (!isEnd) return ActionPolicy.Wait
            // Each packet starts with two header bytes that are not part of the table
            val it = flatMap {
                it.filterIndexed { index, _ ->
                    (index != 0) && (index != 1)
                }
            }
            val byteList = ByteBuffer.wrap(it.toByteArray())
            // The table needs at least an 8-byte deadline plus a 1-byte count; a shorter one drops
            // the collected packets and keeps waiting.
            if (byteList.remaining() < Long.SIZE_BYTES + 1) {
                clear()
                return ActionPolicy.Wait
            }
            // ByteBuffer reads big-endian by default, so the first byte is the most significant.
            val deadline: Long = byteList.long
            val list = mutableListOf<InetAddress>()
            val all = byteList.get()
            // The count byte is signed, so values above 127 make repeat run zero times. Once fewer
            // than 4 bytes remain, every later entry is skipped; a count of 2 with 6 bytes left
            // yields one address.
            repeat(all.toInt()) {
                val dst = ByteArray(4)
                if (byteList.remaining() < dst.size) return@repeat
                byteList[dst]
                // A failed conversion gives null and that entry is dropped instead of ending the
                // parse.
                withContext(Dispatchers.IO) {
                    runCatching { InetAddress.getByAddress(dst) }
                }.getOrNull()?.let { list.add(it) }
            }
            // The IPv4 results are kept and the packet list is cleared so the IPv6 table starts
            // fresh; returning Wait keeps the action alive for that reply.
            ipAddressArray.addAll(list)
            clear()
            message.readIpV6Action(extend)
            return ActionPolicy.Wait
        }

        MessageCode.ResponseIpV6Table -> {
            d(Tags.TaskDispatcher, "MessageCode.ResponseIpV6Table")
            if (body.isEmpty()) return ActionPolicy.Wait
            add(body)
            val isEnd = body[0] == 0.toByte()
            if (!isEnd) return ActionPolicy.Wait

            // Each packet starts with two header bytes that are not part of the table
            val it = flatMap {
                it.filterIndexed { index, _ ->
                    (index != 0) && (index != 1)
                }
            }
            val byteList = ByteBuffer.wrap(it.toByteArray())
            if (byteList.remaining() < Long.SIZE_BYTES + 1) {
                clear()
                return ActionPolicy.Wait
            }
            val deadline: Long = byteList.long
            val list = mutableListOf<InetAddress>()
            val all = byteList.get()
            repeat(all.toInt()) {
                // IPv6 entries are 16 bytes each; otherwise the layout and checks match the IPv4
                // branch.
                val dst = ByteArray(16)
                if (byteList.remaining() < dst.size) return@repeat
                byteList[dst]
                withContext(Dispatchers.IO) {
                    runCatching { InetAddress.getByAddress(dst) }
                }.getOrNull()?.let { list.add(it) }
            }
            ipAddressArray.addAll(list)
            // The deadline reported is the one read from the IPv6 table, widened to ULong, and the
            // addresses list IPv4 first, then IPv6.
            fetchIpComplete(
                FetchIpComplete(
                    ServerIpInfo(
                        key, ipAddressArray.toList(), deadline.toULong()
                    )
                )
            )
            return ActionPolicy.Complete
        }

        else -> {
            Timber.d("fetchServerIpNew: unknown code $code")
        }
    }
    // Unknown codes fall through to here and the action keeps waiting.
    return ActionPolicy.Wait
}
