/*
 * Coroutine body that finds a device by its order index and asks it to disconnect.
 * disconnectDevice is parsed as an Int, and host.deviceDb.findDeviceWithOrderIndexSync turns that
 * into a DeviceInfo. host.hostDevicePool.getDevice then turns the record's UUID into a HostDevice,
 * and notifyPcToDisconnect is called on it. Each of the three calls may suspend; label records
 * which one so that invokeSuspend can resume in the right branch. A missing record or device ends
 * the block with Unit.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.core.HostDevice
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.UUID

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

@DebugMetadata(f = "CentralHost.kt", l = [936, 941, 942], m = "invokeSuspend", c = "com.drarivel.core.CentralHost\$disconnectThisDevice\$1")
internal class DisconnectThisDeviceBlock(private val disconnectDevice: String,
                                         private val host: CentralHost,
                                         completion: Continuation<Any?>?
): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var label: Int = 0
    /**
     * Set to the CoroutineScope that create receives, and cleared to null once the database lookup
     * has returned; nothing else reads it here.
     */
    private var scope: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val block = DisconnectThisDeviceBlock(disconnectDevice, host, completion as Continuation<Any?>)
        block.scope = value
        return block
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(scope, completion) as DisconnectThisDeviceBlock).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // toInt throws NumberFormatException for text that is not a decimal Int. For
                // example, "3" gives index 3, but "abc" fails before any lookup.
                val order_index = disconnectDevice.toInt()
                label = 1
                val value = host.deviceDb.findDeviceWithOrderIndexSync(order_index, this)
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                val info = value as DeviceInfo?
                if (info == null) {
                    // No record exists for the index, so the error is logged and nothing is
                    // disconnected.
                    e(Tags.HostManager, "DB Error")
                    return Unit
                }
                scope = null
                label = 2
                val value2 = host.hostDevicePool.getDevice(UUID(info), "disconnectThisDevice", this)
                if (value2 === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }

                val device = value2 as HostDevice?
                if (device != null) {
                    label = 3

                    if (device.notifyPcToDisconnect(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
            }

            1 -> {
                result.getOrThrow()
                // Resumed after the database lookup suspended; the value is the DeviceInfo or
                // null, handled the same way as in step 0.
                val index = (result.getOrNull() as DeviceInfo?)
                    ?: run {
                        e(Tags.HostManager, "DB Error")
                        return Unit
                    }
                scope = null
                label = 2
                val value2 = host.hostDevicePool.getDevice(
                    UUID(index), "disconnectThisDevice", this
                )
                if (value2 === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }

                val device = value2 as HostDevice?
                if (device != null) {
                    label = 3

                    if (device.notifyPcToDisconnect(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
            }

            2 -> {
                result.getOrThrow()
                // Resumed after getDevice suspended, so only the null check and the disconnect
                // notice remain.
                val device = result.getOrNull() as HostDevice?
                if (device != null) {
                    label = 3

                    if (device.notifyPcToDisconnect(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
            }

            3 -> {
                // Resumed after notifyPcToDisconnect; only a failure matters here.
                result.getOrThrow()
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }

        return Unit
    }
}
