/*
 * Runs HostDevicePool against the PcDongle from the test stubs under Robolectric, with the device
 * pool, info pool and bond helper all on the activity's lifecycleScope. Callbacks are empty
 * objects or reflection proxies answering Unit. Only the handshake callback completes a deferred
 * that the first case awaits before checking activation and the ACL drop. Each case tears down the
 * pool and stops the dongle. The last case feeds a callback adapter a channel that is already
 * closed.
 */
package com.taldalio.core

import android.Manifest
import android.bluetooth.BluetoothManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.taldalio.common.AclState
import com.taldalio.common.ConnectKey
import com.taldalio.common.macAddressToUuid
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ConnectionScenario
import com.taldalio.core.bluetooth.DisconnectInfo
import com.taldalio.core.bluetooth.EmitSource
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.RemoveBondHelper
import com.taldalio.core.bluetooth.message.LibraryConfig
import com.taldalio.devicedb.DeviceDatabase
import com.taldalio.devicedb.DeviceDb
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.ble.PcDongle

/**
 * The device pools as CentralHost drives them (create, init, createDevice, chStartConnection,
 * activate, onAcl) against the dongle stand-in: the paired PC's controller connects and shakes
 * hands, activation reaches the PC and the stored record, an ACL disconnect drops the device.
 */
@RunWith(RobolectricTestRunner::class)
class HostDevicePoolTest {

    @Test
    fun pairedPcConnectsActivatesAndLeavesOnAclDisconnect() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // This setting is process-wide, and the phone-type reply of the handshake carries it, so
        // it is set before any connection starts.
        LibraryConfig.setUniVer("1.1.14")
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val dongle = PcDongle(name = "GO-1A2B").advertise()
        val deviceDb = DeviceDb(app)
        // The pool keys the device by this UUID, which is derived from the dongle's MAC address.
        val uuid = macAddressToUuid(dongle.address)

        val handshake = CompletableDeferred<ConnectKey>()
        val leEvent = object : ILeEvent {
            override suspend fun onLeConnect(connectionProperty: ConnectionProperty, connectKey: ConnectKey) {}
            override suspend fun onLeDisconnect(connectKey: ConnectKey, connectionProperty: ConnectionProperty, info: DisconnectInfo, restart: Boolean) {}
        }
        val main = object : ILeTaskCallbackMain {
            override suspend fun onNetworkChange(connectKey: ConnectKey, port: Int, extendPort: Int) {}
            override suspend fun onHandshakeComplete(connectKey: ConnectKey, accessToken: String, deviceName: String, serverName: String, connectionProperty: ConnectionProperty) {
                handshake.complete(connectKey)
            }
        }
        // A proxy that answers every message callback with Unit. This case checks none of them.
        val message = java.lang.reflect.Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(ILeTaskCallbackMessage::class.java)
        ) { _, _, _ -> Unit } as ILeTaskCallbackMessage
        val support = object : IHostSupport {
            override suspend fun onConnectStateChange(connectKey: ConnectKey, connectFlag: Boolean?) {}
        }
        val infoPool = DeviceInfoPool(owner.lifecycleScope)
        val devicePool = DevicePool(owner.lifecycleScope)
        val removeBondHelper = RemoveBondHelper(owner.lifecycleScope, Dispatchers.Default, app.getSystemService(BluetoothManager::class.java)!!)
        val pool = HostDevicePool(
            owner.lifecycleScope, owner, leEvent, main, message, support, devicePool, deviceDb,
            removeBondHelper, infoPool, object : ExtInfo { override fun readStartScanCheckFlag() = false }
        )
        pool.create()
        infoPool.init()
        removeBondHelper.init()
        devicePool.init()

        // a primary device needs its stored record
        assertNull(pool.createDevice(uuid, dongle.device, CreateType.Primary))
        // Inserting the record and clearing its bond flags lets the second createDevice for the
        // same UUID return an instance, and getDevice then returns that same object.
        deviceDb.insertNewDevice(dongle.address, "GO-1A2B", "PC")
        deviceDb.clearDeviceBondFlags(dongle.address)
        val hd = pool.createDevice(uuid, dongle.device, CreateType.Primary)!!
        assertSame(hd, pool.getDevice(uuid, "test"))

        val phoneUuid = UUID.fromString("12345678-9abc-def0-1234-56789abcdef0")
        // The phone UUID passed here is the one the dongle reports receiving once the handshake
        // has answered its request.
        hd.chStartConnection(uuid, phoneUuid, ConnectionProperty(ConnectionScenario.Reconnect, EmitSource.Startup))
        // Waits up to ten seconds for onHandshakeComplete. The key it carries must match the MAC
        // address and what the device reports as its own key.
        val key = withTimeout(10000) { handshake.await() }
        assertEquals(dongle.address, key.macAddress)
        assertEquals(phoneUuid, dongle.phoneUuid)
        assertEquals(key, hd.queryConnectKey("test"))

        val activated = CompletableDeferred<Boolean>()
        // activate runs on Dispatchers.Default rather than the runBlocking thread. Both its return
        // value and the success callback's argument must be true.
        assertTrue(withContext(Dispatchers.Default) { pool.activate(uuid, {}, { activated.complete(it) }, {}) })
        assertTrue(activated.await())
        assertSame(hd, pool.getActivateDevice("test"))
        // After activation, the stored activate state of the record reads 1.
        assertEquals(1, deviceDb.loadDeviceActivateState(dongle.address))
        // the PC is told: activate device (0x50), state Active
        val sent = generateSequence { dongle.events.poll(2, TimeUnit.SECONDS) }
            .filterIsInstance<PcDongle.MessageReceived>().first { it.code == 0x50 }
        // The sequence polls the dongle two seconds at a time and skips other events. A timed-out
        // poll returns null and ends the sequence, so first throws if code 0x50 never came. The
        // body, the single byte 1, matches what buildCmdSendActivateDevice produces for Active.
        assertEquals(listOf<Byte>(1), sent.body)

        // An ACL disconnect on its own removes the device, so getDevice returns null afterwards.
        pool.onAcl(uuid, AclState.AclDisconnect) {}
        assertNull(pool.getDevice(uuid, "test"))
        // Teardown runs in this order: pool, device pool, dongle, then the process-wide database.
        pool.destroy()
        devicePool.release()
        dongle.stop()
        DeviceDatabase.getDatabase(app).close()
    }

    /**
     * Forgetting a PC that has not shaken hands yet (no forget can be sent to it) destroys its
     * instance, which leaves the pool with it.
     */
    @Test
    fun aPcForgottenBeforeItsHandshakeLeavesThePool() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Its own address, so this record and UUID are apart from the first case's device.
        val dongle = PcDongle(name = "GO-1A2B", address = "02:11:22:33:44:99").advertise()
        // a store of its own: the process-wide one may have been closed by the case before
        ReflectionHelpers.setStaticField(DeviceDatabase::class.java, "INSTANCE", null)
        val deviceDb = DeviceDb(app)
        val uuid = macAddressToUuid(dongle.address)
        // Builds a proxy of any interface that answers every call with Unit, for callbacks this
        // case never checks.
        fun <T> silent(type: Class<T>): T =
            type.cast(java.lang.reflect.Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> Unit })
        val pool = HostDevicePool(
            owner.lifecycleScope, owner, silent(ILeEvent::class.java), silent(ILeTaskCallbackMain::class.java),
            silent(ILeTaskCallbackMessage::class.java), silent(IHostSupport::class.java), DevicePool(owner.lifecycleScope), deviceDb,
            RemoveBondHelper(owner.lifecycleScope, Dispatchers.Default, app.getSystemService(BluetoothManager::class.java)!!),
            DeviceInfoPool(owner.lifecycleScope), object : ExtInfo { override fun readStartScanCheckFlag() = false }
        )
        pool.create()
        deviceDb.insertNewDevice(dongle.address, "GO-1A2B", "PC")
        deviceDb.clearDeviceBondFlags(dongle.address)
        pool.createDevice(uuid, dongle.device, CreateType.Primary)!!

        // No handshake has run, so forget returns false, yet the device has already left the pool.
        assertFalse(pool.forget(uuid))
        assertNull(pool.getDevice(uuid, "test"))
        pool.destroy()
        dongle.stop()
    }

    /**
     * A callback that reaches a device after destroy() closed its channel is dropped, so it cannot
     * end the dispatcher's action loop that the teardown's close waits on.
     */
    @Test
    fun aCallbackAfterTheDeviceClosedItsChannelIsDropped() = runBlocking {
        // Any send to this buffered channel fails, because it is closed before use.
        val closed = Channel<HdMsg>(Channel.BUFFERED).apply { close() }
        // Passes only if this call returns without an exception escaping from the closed channel.
        AdapterLeTaskCallbackMessage(closed).onReceiveAiAssistantRequestState()
    }
}
