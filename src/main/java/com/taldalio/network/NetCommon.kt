package com.taldalio.network

import android.content.Context

import registry.e_2

import com.taldalio.devstub.NetTypeSocketInitializer
import com.taldalio.devstub.NetworkProfile
import com.taldalio.log_utils.LogFilter
import com.taldalio.nsdtool.ConnectionInfo
import com.taldalio.nsdtool.NetHolder
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.OpMode
import com.taldalio.nsdtool.SocketChannelNetHolder
import com.taldalio.nsdtool.SocketClass
import com.taldalio.nsdtool.SocketNetHolder
import com.taldalio.nsdtool.SslSocketNetHolder
import com.taldalio.nsdtool.customRelease
import com.taldalio.nsdtool.directConnect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import kotlin.time.Duration.Companion.seconds

object NetCommon {
    private const val TAG = "net-common"

    suspend fun buildNetworkConnection(
        lifecycleScope: CoroutineScope,
        context: Context,
        networkProfile: NetworkProfile,
        port: Int
    ): NetIo? {
        // An empty address list returns null before any connection attempt starts.
        val addressList = createInetSocketAddressList(context, networkProfile.netType, networkProfile.addressList, port)
        if (addressList.isEmpty()) return null
        // holders that are never delivered to the receiver get released
        val channel: Channel<NetHolder> = Channel(onUndeliveredElement = { holder -> customRelease(holder) })
        // Each address gets its own parallel attempt, and the first holder received wins. A
        // separate SupervisorJob per attempt keeps one failure from cancelling the others or the
        // caller's scope.
        addressList.forEach { record ->
            lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                val connectArgs: ConnectionInfo = ConnectionInfo(
                    record,
                    NetTypeSocketInitializer(networkProfile.netType, record),
                    SocketClass.SocketChannel,
                    OpMode.Async
                )
                val netHolder: NetHolder? = directConnect(
                    context,
                    connectArgs,
                    7.seconds
                )
                if (netHolder != null) {
                    // The default rendezvous channel makes send wait for the receiver. Once the
                    // channel is closed, send throws and the losing holder is released.
                    runCatching {
                        channel.send(netHolder)
                    }.onSuccess {
                        e_2.a.c(TAG)
                        e_2.a.d("use ${LogFilter.hideIp(record)}")
                    }.onFailure {
                        customRelease(netHolder)
                    }
                }
            }
        }
        // This waits the same 7 seconds as each connect timeout, so a late connection may find the
        // channel already closed.
        val netHolder: NetHolder? = withTimeoutOrNull(7.seconds) {
            channel.receiveAsFlow().filterNotNull().first()
        }
        channel.close()
        if (netHolder == null) {
            e_2.a.c(TAG)
            e_2.a.d("connect fail")
            return null
        }
        val s: NetIo.Builder = NetIo.Builder(netHolder)
        when (netHolder) {
            is SocketChannelNetHolder -> {
                // Only a non-blocking socket channel gets the lifecycle scope; other holders build
                // without one.
                if (netHolder.channel.isBlocking) {
                } else {
                    s.withScope(lifecycleScope)
                }
            }

            is SslSocketNetHolder -> {

            }

            is SocketNetHolder -> {

            }
        }
        return s.build()
    }

    fun stopNet(lifecycleScope: CoroutineScope, io: NetIo) {
        // Returns at once; the close runs on the IO dispatcher, and any exception it throws is
        // dropped.
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            runCatching {
                withContext(Dispatchers.IO) {
                    io.close()
                }
            }
        }
    }
}
