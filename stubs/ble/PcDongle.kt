/*
 * Stand-in for the BLE dongle on the PC (the GATT peripheral with service 0xF3C2), which cannot be
 * had here. It runs on Robolectric's Bluetooth shadows: it advertises through ShadowBluetoothLeScanner
 * (service UUIDs F3C4 and F3C2 and its name in the advertising data; the scan filters on the name and
 * looks for F3C4), serves the GATT link through ShadowBluetoothGatt (service F3C2, characteristics F3C3
 * main and F3C4 message, notify through descriptor 0x2902), accepts the bond (with DongleDeviceShadow)
 * and answers what the app sends as the app code reads it (com/taldalio/core/bluetooth, commanddef,
 * pxidevice):
 *  - main channel (F3C3): the phone writes [code, ...]; the dongle answers with the response code
 *    the app waits for (Register 0x01, GetMtuSize 0x02, ReadTemp 0x05, DisconnectCurrentConnection
 *    0x08) and acknowledges every message segment with [0x07 MessageResponse, 0x00 Ok, serial].
 *  - message channel (F3C4): segments [0, messageId, total, serial, length, data...] both ways,
 *    data = [code, body...] (BtPacket.buildMessagePacket, ChannelResponse.Builder).
 *  - handshake: after Register it asks RequestPhoneUuid (0x10), RequestPhoneName (0x11) and
 *    RequestPhoneType (0x15) in turn, reads the answers (0x20 16-byte little-endian UUID, 0x21 UTF-8
 *    name, 0x14 width/height little-endian shorts + version bytes) and then sends ResponsePcName
 *    (0x16, UTF-8 [pcName]), ConnectionCompleted (0x34, the PC's access token [token] in UTF-8),
 *    RequestNetworkChange (0x31, [serverPort] and [extendPort] as little-endian shorts) and
 *    ApModeInfoNew (0x23: open flag, then the 8 bytes of [apPassword]; the app names the SSID
 *    "PXIGO_" + the PC name). SendActivateDevice (0x50) with state Active (1) runs the handshake
 *    again, as the PC does for the phone that activates it.
 *  - end of the link: NotifyPcToDisconnectCurrentConnection (0x39) and ForgetFromPhone (0x12) of the
 *    app, and [forgetFromPc] (ForgetFromPc 0x12 to the app), end the link as the PC does: the GATT
 *    link drops and the system broadcasts ACL_DISCONNECTED (Robolectric sends none by itself).
 *  - server info: RequestServerIpInfo (0x32, ipType 1/2) is answered with ResponseIpV4Table (0x36)
 *    or ResponseIpV6Table (0x37): 8 bytes (big-endian; the app names it a deadline or a hash and
 *    gives it no meaning, so 0), a count byte and the addresses, from the PC stand-in's loopback
 *    address; the port is the one of RequestNetworkChange.
 *  - file transfer: RequestFileTransferFromPhone (0x13) is answered with FileServerMessageFromPc
 *    (0xFF) event ServerFileToken (3): [0xFF, event LE short, length LE short, msgpack [fileToken,
 *    0]]; [offerPcFiles] and [notifyPcClipboard] send events ServerSendFile (2) and ClipboardNotify (4).
 * Request bodies and fields the app code does not define are left out (the requests carry their code
 * only). Callbacks reach the app on the dongle's own thread, as binder callbacks would.
 */
package stubs.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.msgpack.core.MessagePack
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import stubs.pc.PcPeer
import java.io.ByteArrayOutputStream
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

class PcDongle(
    val name: String = "PXG-Dongle",
    val address: String = "02:11:22:33:44:55",
    /** The PC stand-in's address, handed out in the IP tables. */
    val serverAddress: InetAddress = InetAddress.getLoopbackAddress(),
    /** The PC stand-in's TCP port, sent in RequestNetworkChange. */
    val serverPort: Int = 9999,
    /** The PC-extend port, sent in RequestNetworkChange. */
    val extendPort: Int = serverPort,
    /** The PC's access token, sent in ConnectionCompleted. */
    val token: String = "pc-token",
    /** The PC's name, sent in ResponsePcName. */
    val pcName: String = "DESK",
    /** The PC's access point password (8 characters), sent in ApModeInfoNew; null: the AP is off. */
    val apPassword: String? = "pc-ap-pw",
    /** Issues the file tokens the dongle hands out, e.g. PcPeer::issueFileToken. */
    private val fileTokenIssuer: () -> String = { UUID.randomUUID().toString() },
    private val context: Context = RuntimeEnvironment.getApplication(),
) {
    sealed interface Event
    data class Connected(val connected: Boolean) : Event
    data class NotifyEnabled(val characteristic: UUID) : Event
    data class MainWritten(val bytes: List<Byte>) : Event
    data class MessageReceived(val code: Int, val body: List<Byte>) : Event
    data class Notified(val characteristic: UUID, val bytes: List<Byte>) : Event
    data class NotDelivered(val characteristic: UUID, val bytes: List<Byte>) : Event
    data class BondChanged(val state: Int) : Event
    data class HandshakeDone(val phoneUuid: UUID?, val phoneName: String?, val width: Int, val height: Int) : Event

    val events = LinkedBlockingQueue<Event>()

    lateinit var device: BluetoothDevice
        private set

    @Volatile var phoneUuid: UUID? = null
        private set
    @Volatile var phoneName: String? = null
        private set
    @Volatile var phoneScreen: Pair<Int, Int>? = null
        private set
    @Volatile var phoneVersion: ByteArray? = null
        private set

    private val executor: ExecutorService =
        Executors.newSingleThreadExecutor { r -> Thread(r, "pc-dongle").apply { isDaemon = true } }
    private val notifyEnabled = ConcurrentHashMap.newKeySet<UUID>()
    private val partial = mutableMapOf<Int, MutableList<ByteArray>>()
    private var gatt: BluetoothGatt? = null
    private var appCallback: BluetoothGattCallback? = null
    private var mtu = 23
    private var nextMessageId = 0

    /** Turns the adapter on, makes the dongle's device and advertises it to current and later scans. */
    fun advertise(): PcDongle {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
            ?: BluetoothAdapter.getDefaultAdapter()
        Shadow.extract<ShadowBluetoothAdapter>(adapter).setEnabled(true)
        device = adapter.getRemoteDevice(address)
        val shadowDevice = Shadow.extract<ShadowBluetoothDevice>(device)
        shadowDevice.setName(name)
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE)
        registry[address] = this
        if (shadowDevice !is DongleDeviceShadow) {
            shadowDevice.setGattConnectionInterceptor { attach(it) }
        }
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisingData()), -50, SystemClock.elapsedRealtimeNanos())
        val scanner = adapter.bluetoothLeScanner
        val shadowScanner = Shadow.extract<ShadowBluetoothLeScanner>(scanner)
        shadowScanner.addScanResult(result)
        shadowScanner.activeScans.forEach { scan ->
            val callback = scan.scanCallback() ?: return@forEach
            if (scan.scanFilters().isEmpty() || scan.scanFilters().any { it.matches(result) }) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
            }
        }
        return this
    }

    fun stop() {
        registry.remove(address, this)
        executor.shutdownNow()
    }

    /** Legacy advertising data: flags, the 16-bit service UUIDs F3C4 and F3C2 and the complete local name. */
    private fun advertisingData(): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(2, 0x01, 0x06))
        out.write(byteArrayOf(5, 0x03, 0xC4.toByte(), 0xF3.toByte(), 0xC2.toByte(), 0xF3.toByte()))
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        out.write(nameBytes.size + 1)
        out.write(0x09)
        out.write(nameBytes)
        return out.toByteArray().copyOf(maxOf(31, out.size()))
    }

    /** Takes over a GATT client the app opened on the dongle's device. */
    internal fun attach(newGatt: BluetoothGatt) {
        val shadowGatt = Shadow.extract<ShadowBluetoothGatt>(newGatt)
        val callback = shadowGatt.gattCallback ?: return
        val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        listOf(MAIN, MESSAGE).forEach { uuid ->
            val characteristic = BluetoothGattCharacteristic(
                uuid,
                BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE,
            )
            characteristic.addDescriptor(
                BluetoothGattDescriptor(
                    CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
                )
            )
            service.addCharacteristic(characteristic)
            shadowGatt.allowCharacteristicNotification(characteristic)
        }
        shadowGatt.addDiscoverableService(service)
        shadowGatt.setGattCallback(Relay(callback))
        executor.execute {
            gatt = newGatt
            appCallback = callback
            notifyEnabled.clear()
            partial.clear()
            shadowGatt.notifyConnection(address)
        }
    }

    /** Sends a PC message [code, body...] on the message channel, in segments. */
    fun sendMessage(code: Int, body: ByteArray = byteArrayOf()) = executor.execute { sendMessageNow(code, body) }

    /** PC-initiated file transfer: event ServerSendFile with a fresh file token. */
    fun offerPcFiles(): String = fileTokenIssuer().also { token -> sendMessage(0xFF, fileEvent(2, token)) }

    /** The PC's clipboard changed: event ClipboardNotify. */
    fun notifyPcClipboard() = sendMessage(0xFF, fileEvent(4, null))

    /** Asks the phone for its UUID, name and type (also done after Register). */
    fun startHandshake() = sendMessage(0x10)

    /** The PC forgets the phone: ForgetFromPc, then the link ends once the message is out. */
    fun forgetFromPc() = executor.execute {
        sendMessageNow(0x12, byteArrayOf())
        Thread.sleep(500)
        endLink()
    }

    /** The GATT link drops and the system reports the ACL disconnect. */
    private fun endLink() {
        val currentGatt = gatt ?: return
        Shadow.extract<ShadowBluetoothGatt>(currentGatt).notifyDisconnection(address)
        gatt = null
        appCallback = null
        val intent = Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
        Handler(Looper.getMainLooper()).post { context.sendBroadcast(intent) }
    }

    private fun fileEvent(event: Int, fileToken: String?): ByteArray {
        val payload = if (fileToken == null) byteArrayOf() else
            MessagePack.newDefaultBufferPacker().use { it.packArrayHeader(2); it.packString(fileToken); it.packInt(0); it.toByteArray() }
        return ByteBuffer.allocate(4 + payload.size).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(event.toShort()).putShort(payload.size.toShort()).put(payload).array()
    }

    private fun onMainWrite(bytes: ByteArray) {
        events.add(MainWritten(bytes.toList()))
        if (bytes.isEmpty()) return
        when (val code = bytes[0].toInt() and 0xFF) {
            0x01 -> {
                notify(MAIN, byteArrayOf(0x01))
                sendMessageNow(0x10, byteArrayOf())
            }
            0x02, 0x05, 0x08 -> notify(MAIN, byteArrayOf(code.toByte()))
        }
    }

    private fun onMessageWrite(bytes: ByteArray) {
        if (bytes.size < 5) return
        val messageId = bytes[1].toInt() and 0xFF
        val total = bytes[2].toInt() and 0xFF
        val serial = bytes[3].toInt() and 0xFF
        notify(MAIN, byteArrayOf(0x07, 0x00, serial.toByte()))
        val segments = if (serial == 0) mutableListOf() else partial[messageId] ?: return
        segments += bytes.copyOfRange(5, bytes.size)
        if (serial + 1 < total) {
            partial[messageId] = segments
            return
        }
        partial.remove(messageId)
        val data = segments.fold(byteArrayOf()) { acc, part -> acc + part }
        if (data.isNotEmpty()) onMessage(data[0].toInt() and 0xFF, data.copyOfRange(1, data.size))
    }

    private fun onMessage(code: Int, body: ByteArray) {
        events.add(MessageReceived(code, body.toList()))
        when (code) {
            0x20 -> {
                if (body.size >= 16) {
                    val b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)
                    val least = b.long
                    phoneUuid = UUID(b.long, least)
                }
                sendMessageNow(0x11, byteArrayOf())
            }
            0x21 -> {
                phoneName = String(body, Charsets.UTF_8)
                sendMessageNow(0x15, byteArrayOf())
            }
            0x14 -> {
                if (body.size >= 4) {
                    val b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)
                    phoneScreen = b.short.toInt() to b.short.toInt()
                    phoneVersion = body.copyOfRange(4, body.size)
                }
                sendMessageNow(0x16, pcName.toByteArray(Charsets.UTF_8))
                sendMessageNow(0x34, token.toByteArray(Charsets.UTF_8))
                events.add(HandshakeDone(phoneUuid, phoneName, phoneScreen?.first ?: 0, phoneScreen?.second ?: 0))
                sendMessageNow(0x31, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                    .putShort(serverPort.toShort()).putShort(extendPort.toShort()).array())
                val ap = apPassword
                sendMessageNow(0x23, byteArrayOf(if (ap == null) 0 else 1) + (ap ?: "").padEnd(8).toByteArray(Charsets.US_ASCII))
            }
            0x32 -> {
                val ipv6 = body.firstOrNull()?.toInt() == 2
                val addresses = if (ipv6) listOf(serverAddress).filterIsInstance<Inet6Address>()
                else listOf(serverAddress).filterIsInstance<Inet4Address>()
                val table = ByteBuffer.allocate(9 + addresses.sumOf { it.address.size })
                    .putLong(0L).put(addresses.size.toByte())
                addresses.forEach { table.put(it.address) }
                sendMessageNow(if (ipv6) 0x37 else 0x36, table.array())
            }
            0x13 -> sendMessageNow(0xFF, fileEvent(3, fileTokenIssuer()))
            0x50 -> if (body.firstOrNull()?.toInt() == 1) sendMessageNow(0x10, byteArrayOf())
            0x12, 0x39 -> endLink()
        }
    }

    private fun sendMessageNow(code: Int, body: ByteArray) {
        val data = byteArrayOf(code.toByte()) + body
        val room = maxOf(1, mtu - 3 - 5)
        val total = (data.size + room - 1) / room
        val messageId = nextMessageId++ and 0xFF
        for (serial in 0 until total) {
            val part = data.copyOfRange(serial * room, minOf(data.size, (serial + 1) * room))
            notify(MESSAGE, byteArrayOf(0, messageId.toByte(), total.toByte(), serial.toByte(), part.size.toByte()) + part)
        }
    }

    private fun notify(uuid: UUID, bytes: ByteArray) {
        val currentGatt = gatt
        val callback = appCallback
        val characteristic = currentGatt?.getService(SERVICE)?.getCharacteristic(uuid)
        if (currentGatt == null || callback == null || characteristic == null || uuid !in notifyEnabled) {
            events.add(NotDelivered(uuid, bytes.toList()))
            return
        }
        @Suppress("DEPRECATION")
        characteristic.value = bytes
        callback.onCharacteristicChanged(currentGatt, characteristic, bytes)
        events.add(Notified(uuid, bytes.toList()))
    }

    /** The app called createBond: the bond goes BONDING then BONDED, as the system reports it. */
    internal fun onCreateBond() = executor.execute {
        bondState = BluetoothDevice.BOND_BONDING
        broadcastBondState(BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE)
        bondState = BluetoothDevice.BOND_BONDED
        val adapter = BluetoothAdapter.getDefaultAdapter()
        Shadow.extract<ShadowBluetoothAdapter>(adapter).setBondedDevices(adapter.bondedDevices + device)
        broadcastBondState(BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING)
    }

    @Volatile
    internal var bondState = BluetoothDevice.BOND_NONE
        private set

    internal fun onRemoveBond() {
        bondState = BluetoothDevice.BOND_NONE
        val adapter = BluetoothAdapter.getDefaultAdapter()
        Shadow.extract<ShadowBluetoothAdapter>(adapter).setBondedDevices(adapter.bondedDevices.filter { it.address != address }.toSet())
        broadcastBondState(BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED)
    }

    private fun broadcastBondState(state: Int, previous: Int) {
        events.add(BondChanged(state))
        val intent = Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
            .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous)
        Handler(Looper.getMainLooper()).post { context.sendBroadcast(intent) }
    }

    /** Passes every GATT event to the app and lets the dongle see the writes and the MTU. */
    private inner class Relay(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            events.add(Connected(newState == BluetoothProfile.STATE_CONNECTED))
            app.onConnectionStateChange(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) executor.execute { this@PcDongle.mtu = mtu }
            app.onMtuChanged(gatt, mtu, status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            @Suppress("DEPRECATION")
            val value = descriptor.value
            val uuid = descriptor.characteristic.uuid
            val enabled = value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ||
                value.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
            if (descriptor.uuid == CCCD) {
                if (enabled) notifyEnabled += uuid else notifyEnabled -= uuid
                if (enabled) events.add(NotifyEnabled(uuid))
            }
            app.onDescriptorWrite(gatt, descriptor, status)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            @Suppress("DEPRECATION")
            val value = characteristic.value?.copyOf() ?: byteArrayOf()
            val uuid = characteristic.uuid
            app.onCharacteristicWrite(gatt, characteristic, status)
            executor.execute {
                when (uuid) {
                    MAIN -> onMainWrite(value)
                    MESSAGE -> onMessageWrite(value)
                }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            @Suppress("DEPRECATION")
            app.onCharacteristicRead(gatt, characteristic, status)
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, value, status)

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            app.onCharacteristicChanged(gatt, characteristic)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) =
            app.onCharacteristicChanged(gatt, characteristic, value)

        @Deprecated("Deprecated in Java")
        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            @Suppress("DEPRECATION")
            app.onDescriptorRead(gatt, descriptor, status)
        }

        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int, value: ByteArray) =
            app.onDescriptorRead(gatt, descriptor, status, value)

        override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) = app.onReliableWriteCompleted(gatt, status)
        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) = app.onReadRemoteRssi(gatt, rssi, status)
        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) = app.onPhyUpdate(gatt, txPhy, rxPhy, status)
        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) = app.onPhyRead(gatt, txPhy, rxPhy, status)
        override fun onServiceChanged(gatt: BluetoothGatt) = app.onServiceChanged(gatt)
    }

    companion object {
        private fun shortUuid(code: Int): UUID = UUID((code.toLong() shl 32) or 0x1000L, -0x7fffff7fa064cb05L)

        val SERVICE: UUID = shortUuid(0xF3C2)
        val MAIN: UUID = shortUuid(0xF3C3)
        val MESSAGE: UUID = shortUuid(0xF3C4)
        val CCCD: UUID = shortUuid(0x2902)

        internal val registry = ConcurrentHashMap<String, PcDongle>()

        /** A dongle that hands out [peer]'s token, address, port and file tokens. */
        fun linkedTo(peer: PcPeer, name: String = "PXG-Dongle", address: String = "02:11:22:33:44:55"): PcDongle = PcDongle(
            name = name,
            address = address,
            serverAddress = InetAddress.getByName(peer.settings.host),
            serverPort = peer.tcpPort,
            fileTokenIssuer = peer::issueFileToken,
            token = peer.settings.token,
        )
    }
}
