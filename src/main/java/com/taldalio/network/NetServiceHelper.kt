/*
 * Binds a Context to NetService, forwards TCP and UDP probe requests to it and relays results to
 * an optional NetServiceCallback. onCreate must come first: it creates a future and starts the
 * bind, and onServiceConnected then gives the service the Messenger and connect key and completes
 * that future. Probes made while no service is held wait on the future and run on whichever thread
 * completes or cancels it.
 */
package com.taldalio.network

import androidx.concurrent.futures.ResolvableFuture
import timber.log.Timber
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetScenario
import com.taldalio.devstub.NetScenarioTcp
import com.taldalio.devstub.NetScenarioUdp
import com.taldalio.devstub.NetType
import com.taldalio.support.extractParcelableExtra
import java.net.InetAddress
import java.util.concurrent.Executor

class NetServiceHelper<T>(
  private val context: T,
  private val connectKey: ConnectKey,
  private val callback: NetServiceCallback? = null
) : ServiceConnection where T : Context {
  companion object {
    private const val TAG = "nsh"

    @MainThread
    private fun handleMessage(helper: NetServiceHelper<*>, message: Message): Boolean {
      // Returning false when unbound makes the Handler fall back to its own empty handleMessage,
      // so results after onDestroy or a disconnect reach no callback.
      if (!helper.serviceBind) {
        return false
      }
      // Probe result sent back by NetService
      if (message.what == NetService.NET_MSG_RESULT) {
        // The payload key is the one onCreate uses for the bind payload, and both values go to the
        // callback exactly as read.
        val payload = message.data.extractParcelableExtra(
            "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", NetScenario::class.java
        )
        val report = message.data.extractParcelableExtra(
            "com.taldalio.network.keys.BUNDLE_KEY_REPORT", ProbeReport::class.java
        )
        helper.callback?.onResult(payload, report)
      }
      return true
    }

    @AnyThread
    private fun runProbeUdp(
      helper: NetServiceHelper<*>,
      netScenario: NetScenarioUdp,
      token: String,
      netType: NetType
    ) {
      // Runs from a queued listener, and if the future was cancelled the service is null and no
      // probe is sent.
      helper.netService?.probeUdp(netScenario = netScenario,
          token = token,
          netType = netType)
    }

    @AnyThread
    private fun runTcpTask(task: Runnable) {
      task.run()
    }

    @AnyThread
    private fun runUdpTask(task: Runnable) {
      task.run()
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as NetServiceHelper<*>
    // Helpers are equal only when created in the same elapsedRealtime millisecond, whatever their
    // context or key.
    return timestamp == other.timestamp
  }

  override fun hashCode(): Int {
    return timestamp.hashCode()
  }

  private val timestamp = SystemClock.elapsedRealtime()

  private val messenger = Messenger(
      Handler(Looper.getMainLooper()) { message -> handleMessage(this, message) }
  )

  private var netService: NetService? = null
  private var serviceBind = false
  /**
   * Null until onCreate, so a probe made before onCreate with no service is dropped.
   */
  private var settableFuture: ResolvableFuture<NetService?>? = null

  fun onCreate(payload: Parcelable) {
    val settableFuture = ResolvableFuture.create<NetService?>()
    this.settableFuture = settableFuture
    val bundle = Bundle().apply {
      putParcelable("com.taldalio.network.keys.BUNDLE_KEY_MESSENGER", messenger)
      putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", payload)
    }
    val intent = Intent(context, NetService::class.java).apply {
      putExtra("com.taldalio.network.EXTRA_KEY_BUNDLE", bundle)
    }
    // BIND_AUTO_CREATE starts the service if needed, and the result arrives later in
    // onServiceConnected.
    context.bindService(intent, this, Context.BIND_AUTO_CREATE)
  }

  fun onDestroy() {
    if (netService != null) {
      netService = null
      val settableFuture = settableFuture
      if (settableFuture != null) {
        this.settableFuture = null
        settableFuture.cancel(false)
      }
    }
    serviceBind = false
    // unbindService throws for a connection that is not bound, so this must follow onCreate and
    // run only once.
    context.unbindService(this)
  }

  override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    Timber.tag(TAG)
    Timber.d("onServiceConnected")
    // A binder that is not a LocalBinder yields null, so the future completes with null and queued
    // probes do nothing, though serviceBind still turns true.
    val bind = service as? NetService.LocalBinder
    val networkService = bind?.getService()
    networkService?.loadMessenger(payload = connectKey,
        messenger = messenger)
    this.netService = networkService
    this.serviceBind = true

    val settableFuture = settableFuture
    // Completing the future runs queued probe listeners right here, since their executors call run
    // directly.
    settableFuture?.set(networkService)
  }

  override fun onServiceDisconnected(name: ComponentName?) {
    Timber.tag(TAG)
    Timber.d("onServiceDisconnected")
    // Clearing the flag makes handleMessage ignore any further results.
    serviceBind = false
    netService = null
    val settableFuture = settableFuture
    if (settableFuture != null) {
      this.settableFuture = null
      settableFuture.cancel(false)
    }
  }

  @AnyThread
  fun probeTcp(
    netScenario: NetScenarioTcp,
    token: String,
    addressList: List<InetAddress>,
    port: Int,
    netType: NetType
  ) {
    val service = netService
    if (service == null) {
      // Example: a probe made right after onCreate finds no service and waits here; on connect it
      // re-reads netService and sends the probe on the connecting thread.
      settableFuture?.addListener(
          { netService?.probeTcp(netScenario, token, addressList, port, netType) },
          Executor { task -> runTcpTask(task) }
      )
      return
    }
    service.probeTcp(netScenario, token, addressList, port, netType)
  }

  @AnyThread
  fun probeUdp(
    netScenario: NetScenarioUdp,
    token: String,
    netType: NetType
  ) {
    val service = netService
    if (service == null) {
      settableFuture?.addListener(
          { runProbeUdp(this, netScenario, token, netType) },
          Executor { task -> runUdpTask(task) }
      )
      return
    }
    service.probeUdp(netScenario, token, netType)
  }
}
