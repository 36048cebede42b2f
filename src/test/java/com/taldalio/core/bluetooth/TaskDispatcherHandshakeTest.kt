package com.taldalio.core.bluetooth

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.taldalio.common.ConnectKey
import com.taldalio.core.DeviceInfoPool
import com.taldalio.core.bluetooth.message.LibraryConfig
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ble.PcDongle

/**
 * One device's controller as the device pool runs it (assisted factory, init, deviceCreate,
 * deviceCreateGatt, deviceRequestHandshake, deviceDestroyGatt, release) against the dongle stand-in:
 * GATT connect, discovery, both notifications on, register, then the PC's phone UUID / name / type
 * requests answered until ConnectionCompleted; then a file request answered with the PC's file token
 * and the PC's clipboard event.
 */
@RunWith(RobolectricTestRunner::class)
class TaskDispatcherHandshakeTest {

    @Test
    fun connectsAndAnswersTheHandshake() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // set by the application at start; the phone-type reply carries it
        LibraryConfig.setUniVer("1.1.14")
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val infoPool = DeviceInfoPool(owner.lifecycleScope)
        infoPool.init()
        val dongle = PcDongle(name = "GO-1A2B").advertise()

        val connected = CompletableDeferred<ConnectKey>()
        val handshake = CompletableDeferred<List<String>>()
        val leEvent = object : ILeEvent {
            override suspend fun onLeConnect(connectionProperty: ConnectionProperty, connectKey: ConnectKey) {
                connected.complete(connectKey)
            }
            override suspend fun onLeDisconnect(connectKey: ConnectKey, connectionProperty: ConnectionProperty, info: DisconnectInfo, restart: Boolean) {}
        }
        val main = object : ILeTaskCallbackMain {
            override suspend fun onNetworkChange(connectKey: ConnectKey, port: Int, extendPort: Int) {}
            override suspend fun onHandshakeComplete(connectKey: ConnectKey, accessToken: String, deviceName: String, serverName: String, connectionProperty: ConnectionProperty) {
                handshake.complete(listOf(connectKey.macAddress, deviceName))
            }
        }
        val clipboard = CompletableDeferred<ConnectKey>()
        val message = java.lang.reflect.Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(ILeTaskCallbackMessage::class.java)
        ) { _, method, args ->
            if (method.name == "onStartTaskGetPcClipboard") clipboard.complete(args[0] as ConnectKey)
            Unit
        } as ILeTaskCallbackMessage

        // the pool builds its controllers through the Dagger assisted factory
        val dispatcher = TaskDispatcherFactory_Impl(TaskDispatcher_Factory.create())
            .create(app, owner, infoPool, leEvent, main, message, dongle.address)
        val phoneUuid = UUID.fromString("12345678-9abc-def0-1234-56789abcdef0")
        dispatcher.init(phoneUuid)
        dispatcher.deviceCreate(dongle.device)
        val property = ConnectionProperty(ConnectionScenario.Pair, EmitSource.InitialConnect)
        withContext(Dispatchers.Default) { dispatcher.deviceCreateGatt(property) }

        // discovery and both notification descriptors done: the link is up
        assertEquals(dongle.address, withTimeout(5000) { connected.await() }.macAddress)

        dispatcher.deviceRequestHandshake(property)
        assertEquals(listOf(dongle.address, "GO-1A2B"), withTimeout(10000) { handshake.await() })
        val register = generateSequence { dongle.events.poll(1, TimeUnit.SECONDS) }
            .filterIsInstance<PcDongle.MainWritten>().first()
        assertEquals(listOf<Byte>(0x01, 0x01), register.bytes) // Register, Android
        assertEquals(phoneUuid, dongle.phoneUuid)
        assertTrue(dongle.phoneName!!.isNotEmpty())
        assertArrayEquals(byteArrayOf(1, 1, 14), dongle.phoneVersion)

        // a file request of the phone gets the PC's file token; a clipboard event of the PC reaches its callback
        val fileResponse = CompletableDeferred<TransferOperationResponse>()
        dispatcher.requestFileTransferFromPhone { fileResponse.complete(it) }
        val token = withTimeout(5000) { fileResponse.await() } as TransferOperationServerFileToken
        assertTrue(token.fileToken.isNotEmpty())
        dongle.notifyPcClipboard()
        assertEquals(dongle.address, withTimeout(5000) { clipboard.await() }.macAddress)

        val destroyed = CompletableDeferred<Unit>()
        val result = withContext(Dispatchers.Default) { dispatcher.deviceDestroyGatt { destroyed.complete(Unit) } }
        assertTrue(destroyed.isCompleted)
        assertEquals(property, (result as DestroyGattOk).property)
        assertEquals(dongle.address, result.connectKey.macAddress)
        dispatcher.release()
        infoPool.release()
        dongle.stop()
    }
}
