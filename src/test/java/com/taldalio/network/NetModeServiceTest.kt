/*
 * Checks that NetModeHelper, once joined to the default network for a key, passes Robolectric's
 * simulated connectivity events to its NetModeStateCallback. NetModeService is created by hand and
 * its binder registered so the helper's bind reaches it. The main looper is then idled to finish
 * the connection before the ConnectivityManager shadow drives the network callbacks. One test
 * makes the default network active and unblocked; the other reports it lost.
 */
package com.taldalio.network

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import androidx.lifecycle.LifecycleService
import com.taldalio.common.ConnectKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class NetModeServiceTest {
    /** The lifecycle service that owns the NetModeHelper (the app's own foreground service in the program). */
    class HostService : LifecycleService()

    /** Lets a bind reach the net mode service. */
    private fun bindModeService(): ServiceController<NetModeService> {
        val app = RuntimeEnvironment.getApplication()
        val modeService = Robolectric.buildService(NetModeService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, NetModeService::class.java),
            modeService.get().onBind(Intent(app, NetModeService::class.java))
        )
        /**
         * The controller is returned so the test can destroy the service at its end.
         */
        return modeService
    }

    @Test
    fun defaultNetworkEventsReachTheStateCallback() {
        val app = RuntimeEnvironment.getApplication()
        val modeService = bindModeService()
        val host = Robolectric.buildService(HostService::class.java).create().get()
        val states = CopyOnWriteArrayList<Pair<NetSpec, List<NetControlState>>>()
        // Counts onDefaultActive calls; it is atomic since the callback may run off the test
        // thread.
        val active = AtomicInteger()
        val helper = NetModeHelper(host, host, object : NetModeStateCallback {
            override suspend fun onChangeState(spec: NetSpec, modePack: NetModePack, state: Array<NetControlState>) {
                states += spec to state.toList()
            }

            override suspend fun onDefaultActive() {
                active.incrementAndGet()
            }
        })
        runBlocking {
            helper.init()
            helper.joinDefaultNetwork(ConnectKey("AA:BB:CC:DD:EE:02", 3L))
        }
        // runs the posted onServiceConnected, which hands the helper's messenger to the service
        ShadowLooper.idleMainLooper()

        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // The shadow tells registered network-active listeners, which should lead to
        // onDefaultActive.
        shadowOf(cm).setDefaultNetworkActive(true)
        val network = cm.activeNetwork!!
        // Calls every callback registered with the shadow directly, as the system would when the
        // blocked status changes.
        shadowOf(cm).networkCallbacks.forEach { it.onBlockedStatusChanged(network, false) }

        // Both the active signal and one state change must arrive before the checks.
        awaitMain { active.get() > 0 && states.isNotEmpty() }
        val (spec, state) = states.single()
        assertTrue(spec is NetSpecDefault)
        // The one state change lists a single Idle state for the default spec.
        assertEquals(listOf(NetControlState.Idle), state)
        helper.destroy()
        modeService.destroy()
    }

    @Test
    fun losingTheDefaultNetworkClearsIt() {
        val app = RuntimeEnvironment.getApplication()
        val modeService = bindModeService()
        val host = Robolectric.buildService(HostService::class.java).create().get()
        val packs = CopyOnWriteArrayList<NetModePack>()
        val helper = NetModeHelper(host, host, object : NetModeStateCallback {
            override suspend fun onChangeState(spec: NetSpec, modePack: NetModePack, state: Array<NetControlState>) {
                packs += modePack
            }

            override suspend fun onDefaultActive() {}
        })
        runBlocking {
            helper.init()
            helper.joinDefaultNetwork(ConnectKey("AA:BB:CC:DD:EE:02", 3L))
        }
        ShadowLooper.idleMainLooper()

        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // The shadow's default network, the one reported lost below.
        val network = cm.activeNetwork!!
        // the system reports the default network lost
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }

        awaitMain { packs.isNotEmpty() }
        // After the loss the pack carries no default network.
        assertNull(packs.single().networkDefault)
        // The helper is destroyed first, then the service it is bound to.
        helper.destroy()
        modeService.destroy()
    }
}
