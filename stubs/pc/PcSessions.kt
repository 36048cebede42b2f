/*
 * Stand-in for the PC program's side of each TCP command the phone app sends (part of the PC peer,
 * see PcPeer.kt). One connection carries one command: 12 bytes of header (55 79 84 65, a 4-byte
 * little-endian command, a 4-byte little-endian length) and a msgpack body, then the exchange the
 * app code expects for that command:
 *  0xA1 token check (network/NetTcp, ProbeMethod), 0x21 camera/mirror stream (camera_streaming,
 *  display_mirror), 0x12 data share (tasks/ShareData, HostDataShareKt), 0x13 data sync
 *  (tasks/DataSyncRecord, HostDataSync.2), 0x01 clipboard text or link (tasks/SocketTaskShare*),
 *  0x03 get PC clipboard (tasks/SocketTaskGetPcClipboard), 0x25 PC-extend
 *  (tasks/pcExtendMonitor/PcExtendMonitorService).
 * Parts the app code does not define (e.g. what the PC does with a bad token in the commands that
 * have no reject byte) are left out: the peer closes the connection.
 */
package stubs.pc

import org.msgpack.core.MessagePack
import org.msgpack.core.MessageUnpacker
import org.msgpack.value.ValueType
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.Path

/** Little-endian framing helpers over one connection. */
internal class Wire(input: InputStream, private val output: OutputStream) {
    private val input = DataInputStream(input)

    fun readFully(n: Int): ByteArray = ByteArray(n).also { input.readFully(it) }

    fun readByte(): Int = input.readUnsignedByte()

    fun readShortLE(): Int = ByteBuffer.wrap(readFully(2)).order(ByteOrder.LITTLE_ENDIAN).short.toInt()

    fun readIntLE(): Int = ByteBuffer.wrap(readFully(4)).order(ByteOrder.LITTLE_ENDIAN).int

    /** Reads n bytes into [out] in chunks. */
    fun copyTo(out: OutputStream, n: Long) {
        val buffer = ByteArray(64 * 1024)
        var remaining = n
        while (remaining > 0) {
            val read = input.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
            if (read < 0) throw EOFException("$remaining bytes missing")
            out.write(buffer, 0, read)
            remaining -= read
        }
    }

    fun skip(n: Long) = copyTo(OutputStream.nullOutputStream(), n)

    fun write(bytes: ByteArray) {
        output.write(bytes)
        output.flush()
    }

    fun writeByte(b: Int) = write(byteArrayOf(b.toByte()))

    fun intLE(v: Int): ByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array()

    /** A 4-byte little-endian length, then the msgpack bytes. */
    fun writeMsgpack(body: ByteArray) = write(intLE(body.size) + body)

    fun output(): OutputStream = output
}

internal class PcSession(private val peer: PcPeer, private val wire: Wire) {

    private val token get() = peer.settings.token

    fun run() {
        val header = wire.readFully(4)
        if (!header.contentEquals(HEADER)) {
            peer.emit(PcPeer.Rejected(-1, "bad header ${header.joinToString(" ") { "%02x".format(it) }}"))
            return
        }
        val command = wire.readIntLE()
        val length = wire.readIntLE()
        val body = wire.readFully(length)
        try {
            dispatch(command, body)
        } catch (e: Throwable) {
            peer.emit(PcPeer.Rejected(command, "ended: $e"))
        }
    }

    private fun dispatch(command: Int, body: ByteArray) {
        when (command) {
            0xA1 -> checkToken(body)
            0x21 -> stream(body)
            0x12 -> receiveShare(body)
            0x13 -> sendSync(body)
            0x01 -> receiveClipboard(body)
            0x03 -> sendClipboard(body)
            0x25 -> extend(body)
            else -> peer.emit(PcPeer.Rejected(command, "unknown command"))
        }
    }

    /** Body 1, token (two values); answers 0 (Ok) or 1 (Fail). */
    private fun checkToken(body: ByteArray) {
        val values = unpackArray(body)
        val received = values.getOrNull(1) as? String ?: ""
        val ok = received == token
        wire.writeByte(if (ok) 0 else 1)
        peer.emit(PcPeer.TokenChecked(received, ok))
    }

    /**
     * Body [width, height, streamingType, token]; answers one StreamingResponse byte (0 Accept,
     * 1 Reject), then reads what the phone streams: channel 0/1 frames with a 10-byte header
     * (short channel, int size, int ptsUs), channel 2/4 messages (int length + msgpack) and
     * channel 3 keep-alives (one byte: frames in the last second).
     */
    private fun stream(body: ByteArray) {
        val values = unpackArray(body)
        val width = (values.getOrNull(0) as? Long)?.toInt() ?: 0
        val height = (values.getOrNull(1) as? Long)?.toInt() ?: 0
        val type = (values.getOrNull(2) as? Long)?.toInt() ?: -1
        val accepted = values.getOrNull(3) == token
        val response = if (accepted) 0 else 1
        wire.writeByte(response)
        peer.emit(PcPeer.StreamStarted(width, height, type, response))
        if (!accepted) return
        var frames = 0
        try {
            while (true) {
                when (val channel = wire.readShortLE()) {
                    0, 1 -> {
                        val size = wire.readIntLE()
                        val pts = wire.readIntLE()
                        wire.skip(size.toLong())
                        frames++
                        peer.emit(PcPeer.StreamFrame(channel, size, pts))
                    }
                    2, 4 -> {
                        val size = wire.readIntLE()
                        peer.emit(PcPeer.StreamMessage(channel, unpackArray(wire.readFully(size))))
                    }
                    3 -> peer.emit(PcPeer.StreamKeepAlive(wire.readByte()))
                    else -> {
                        peer.emit(PcPeer.Rejected(0x21, "unknown channel $channel"))
                        return
                    }
                }
            }
        } catch (_: EOFException) {
            // the phone ended the stream
        } finally {
            peer.emit(PcPeer.StreamEnded(frames))
        }
    }

    /**
     * Data share. Body [itemCount, fileToken, accessToken]; the peer answers 0 (ready), then per
     * item reads int length + msgpack [path, size, type (0 file, 1 dir)], answers a
     * MsgFileInfoResponse byte (0 Ok, -16 DiskFull, -1 InternalError); for a file it then reads
     * the bytes and answers the save result (0 saved).
     */
    private fun receiveShare(body: ByteArray) {
        val values = unpackArray(body)
        val count = (values.getOrNull(0) as? Long)?.toInt() ?: 0
        val fileToken = values.getOrNull(1) as? String ?: ""
        val accessToken = values.getOrNull(2) as? String ?: ""
        val dir = peer.settings.receiveDir
        if (accessToken != token || !peer.acceptsFileToken(fileToken) || dir == null) {
            wire.writeByte(1)
            peer.emit(PcPeer.Rejected(0x12, if (dir == null) "no receive folder" else "token"))
            return
        }
        wire.writeByte(0)
        var items = 0
        try {
            repeat(count) {
                val info = unpackArray(wire.readFully(wire.readIntLE()))
                val path = info.getOrNull(0) as? String ?: ""
                val size = info.getOrNull(1) as? Long ?: 0L
                val isDirectory = (info.getOrNull(2) as? Long) == 1L
                val target = resolveInside(dir, path)
                if (target == null) {
                    wire.writeByte(-1)
                    peer.emit(PcPeer.Rejected(0x12, "path outside the folder: $path"))
                    return
                }
                if (isDirectory) {
                    val ok = runCatching { Files.createDirectories(target) }.isSuccess
                    wire.writeByte(if (ok) 0 else -1)
                    if (!ok) return
                } else {
                    Files.createDirectories(target.parent)
                    if (target.parent.toFile().usableSpace < size) {
                        wire.writeByte(-16)
                        return
                    }
                    wire.writeByte(0)
                    val saved = runCatching {
                        Files.newOutputStream(target).use { out -> wire.copyTo(out, size) }
                    }
                    saved.exceptionOrNull()?.let { if (it is EOFException) throw it }
                    wire.writeByte(if (saved.isSuccess) 0 else 1)
                    if (saved.isFailure) return
                }
                items++
                peer.emit(PcPeer.FileReceived(dir.toPath().relativize(target).toString(), size, isDirectory))
            }
        } finally {
            peer.emit(PcPeer.ShareEnded(items))
        }
    }

    /**
     * Data sync (the PC sends files). Body [fileToken, accessToken]; the peer sends int length +
     * msgpack [count], reads 0 (Ok), then per item sends int length + msgpack [name, size, type]
     * with names relative to its folder and '\' as separator (the app turns '\' into its own), reads
     * the phone's MsgFileInfoResponse byte, and for a file sends the bytes and reads the phone's
     * 0 (received).
     */
    private fun sendSync(body: ByteArray) {
        val values = unpackArray(body)
        val fileToken = values.getOrNull(0) as? String ?: ""
        val accessToken = values.getOrNull(1) as? String ?: ""
        if (accessToken != token || !peer.acceptsFileToken(fileToken)) {
            peer.emit(PcPeer.Rejected(0x13, "token"))
            return
        }
        val root = peer.settings.syncDir?.toPath()
        val entries: List<Path> = root?.takeIf { Files.isDirectory(it) }?.let { r ->
            r.toFile().walkTopDown().map { it.toPath() }.filter { it != r }.toList()
        } ?: emptyList()
        wire.writeMsgpack(pack { packArrayHeader(1); packInt(entries.size) })
        if (wire.readByte() != 0) return
        var items = 0
        try {
            for (entry in entries) {
                val name = root!!.relativize(entry).joinToString("\\")
                val isDirectory = Files.isDirectory(entry)
                val size = if (isDirectory) 0L else Files.size(entry)
                wire.writeMsgpack(pack {
                    packArrayHeader(3); packString(name); packLong(size); packInt(if (isDirectory) 1 else 0)
                })
                val response = wire.readByte().toByte().toInt()
                peer.emit(PcPeer.FileSent(name, size, isDirectory, response))
                if (isDirectory) {
                    items++
                    continue
                }
                if (response != 0) return
                Files.newInputStream(entry).use { it.copyTo(wire.output()) }
                wire.output().flush()
                if (wire.readByte() != 0) return
                items++
            }
        } finally {
            peer.emit(PcPeer.SyncEnded(items))
        }
    }

    /** Body [token, text, type (0 clipboard text, 1 link)]; answers 0 (Ok) or 1 (Fail). */
    private fun receiveClipboard(body: ByteArray) {
        val values = unpackArray(body)
        val received = values.getOrNull(0) as? String ?: ""
        val text = values.getOrNull(1) as? String ?: ""
        val type = (values.getOrNull(2) as? Long)?.toInt() ?: 0
        val ok = received == token
        if (ok) {
            if (type == 1) peer.receivedLinks += text else peer.clipboard = text
        }
        wire.writeByte(if (ok) 0 else 1)
        peer.emit(PcPeer.ClipboardReceived(text, type, received))
    }

    /** Body [token]; sends int length + msgpack [0, text or nil], then reads the phone's 0. */
    private fun sendClipboard(body: ByteArray) {
        val values = unpackArray(body)
        if (values.getOrNull(0) != token) {
            peer.emit(PcPeer.Rejected(0x03, "token"))
            return
        }
        val text = peer.clipboard
        wire.writeMsgpack(pack {
            packArrayHeader(2); packInt(0)
            if (text == null) packNil() else packString(text)
        })
        // Only a non-nil text is answered.
        val response = if (text == null) -1 else runCatching { wire.readByte() }.getOrDefault(-1)
        peer.emit(PcPeer.ClipboardSent(text, response))
    }

    /**
     * PC-extend. Body: the token as a msgpack string. The peer answers a code byte (0 accept),
     * int length + msgpack (the app reads only its array header; the peer sends an empty array),
     * reads the phone's 0 and then streams [int length][H.264 access unit] until the phone closes.
     */
    private fun extend(body: ByteArray) {
        val received = runCatching { MessagePack.newDefaultUnpacker(body).use { it.unpackString() } }.getOrDefault("")
        val accepted = received == token
        val payload = pack { packArrayHeader(0) }
        wire.write(byteArrayOf(if (accepted) 0 else 1) + wire.intLE(payload.size) + payload)
        peer.emit(PcPeer.ExtendStarted(accepted))
        if (!accepted || wire.readByte() != 0) return
        var sent = 0
        try {
            val source = ExtendFrames(peer.settings.extendStream)
            while (!Thread.currentThread().isInterrupted) {
                val frame = source.next()
                wire.write(wire.intLE(frame.size) + frame)
                sent++
                Thread.sleep(33)
            }
        } catch (_: Exception) {
            // the phone closed the stream (or the peer stopped)
        } finally {
            peer.emit(PcPeer.ExtendEnded(sent))
        }
    }

    companion object {
        val HEADER = byteArrayOf(0x55, 0x79, 0x84.toByte(), 0x65)

        private fun pack(block: org.msgpack.core.MessageBufferPacker.() -> Unit): ByteArray =
            MessagePack.newDefaultBufferPacker().use { it.block(); it.toByteArray() }

        /**
         * The values of a msgpack body as Kotlin values (Long, String, Double, Boolean, null, List):
         * the elements of its one top-level array, or its top-level values in order when the phone
         * packs them without an array header (the token message does).
         */
        fun unpackArray(body: ByteArray): List<Any?> =
            MessagePack.newDefaultUnpacker(body).use { unpacker ->
                val values = mutableListOf<Any?>()
                while (unpacker.hasNext()) values += unpackValue(unpacker)
                values.singleOrNull() as? List<Any?> ?: values
            }

        private fun unpackValue(u: MessageUnpacker): Any? = when (u.nextFormat.valueType) {
            ValueType.NIL -> u.unpackNil().let { null }
            ValueType.BOOLEAN -> u.unpackBoolean()
            ValueType.INTEGER -> u.unpackLong()
            ValueType.FLOAT -> u.unpackDouble()
            ValueType.STRING -> u.unpackString()
            ValueType.BINARY -> u.readPayload(u.unpackBinaryHeader())
            ValueType.ARRAY -> List(u.unpackArrayHeader()) { unpackValue(u) }
            else -> u.skipValue().let { null }
        }

        /** The phone's path under [dir] ('/' or '\' separated), or null when it would leave [dir]. */
        fun resolveInside(dir: File, path: String): Path? {
            val root = dir.toPath().toAbsolutePath().normalize()
            val relative = path.replace('\\', '/').trimStart('/')
            if (relative.isEmpty()) return null
            val target = root.resolve(relative).normalize()
            return target.takeIf { it.startsWith(root) && it != root }
        }
    }
}

/**
 * Frames for PC-extend: the access units of an Annex-B H.264 file when one is given (split before
 * each access unit's first VCL unit, SPS/PPS kept with the unit that follows), looped; otherwise
 * NAL-framed units standing in for the PC screen's encoder output (SPS and PPS first, an IDR unit
 * every 30 frames, P units between), which the app's frame analyzer tells apart. Decoding them is
 * the device's part.
 */
internal class ExtendFrames(file: File?) {
    private val units: List<ByteArray>? = file?.takeIf { it.isFile }?.readBytes()?.let(::splitAccessUnits)
    private var index = 0

    fun next(): ByteArray {
        units?.takeIf { it.isNotEmpty() }?.let { return it[index++ % it.size] }
        val n = index++
        return when {
            n == 0 -> nal(0x67, n) + nal(0x68, n)
            (n - 1) % 30 == 0 -> nal(0x65, n)
            else -> nal(0x41, n)
        }
    }

    private fun nal(header: Int, n: Int): ByteArray =
        byteArrayOf(0, 0, 0, 1, header.toByte()) + ByteBuffer.allocate(4).putInt(n).array()

    private fun splitAccessUnits(data: ByteArray): List<ByteArray> {
        val starts = mutableListOf<Int>()
        var i = 0
        while (i + 3 < data.size) {
            if (data[i].toInt() == 0 && data[i + 1].toInt() == 0 && data[i + 2].toInt() == 0 && data[i + 3].toInt() == 1) {
                starts += i
                i += 4
            } else i++
        }
        val result = mutableListOf<ByteArray>()
        val current = ByteArrayOutputStream()
        starts.forEachIndexed { k, start ->
            val end = starts.getOrElse(k + 1) { data.size }
            val type = data.getOrNull(start + 4)?.toInt()?.and(0x1F) ?: 0
            current.write(data, start, end - start)
            if (type == 1 || type == 5) {
                result += current.toByteArray()
                current.reset()
            }
        }
        if (current.size() > 0) result += current.toByteArray()
        return result
    }
}
