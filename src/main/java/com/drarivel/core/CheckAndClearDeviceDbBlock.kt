/*
 * Walks the device records that host.deviceDb.loadCheckDeleteDeviceList returns and matches each
 * one against its Bluetooth bond state, as a coroutine body run in a CoroutineScope. invokeSuspend
 * is a state machine: label says where to resume. Before each suspending call, the loop's iterator
 * is saved in a field and label is set, so a resumption continues with the next device. A device
 * whose lookup yields BondStatusInfo has its bond released. One with BondStatus.None has its
 * database record removed, and BondStatus.Unknown ends the walk early.
 */
package com.drarivel.core

import A6.F_2

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.bluetooth.BondStatus
import com.taldalio.core.bluetooth.BondStatusInfo
import com.taldalio.core.bluetooth.BondStatusNone
import com.taldalio.core.bluetooth.findDeviceBondInfo
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.displayName

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

@DebugMetadata(f = "CentralHost.kt", l = [4464, 4472, 4479], m = "invokeSuspend", c = "com.drarivel.core.CentralHost\$checkAndClearDeviceDb\$2")
internal class CheckAndClearDeviceDbBlock(private val host: CentralHost,
                                          completion: Continuation<Any?>?
): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * 0 before the first run; then 1, 2 or 3 after suspending while loading the list, releasing a
     * bond or removing a record.
     */
    private var label: Int = 0
    /**
     * Holds the position in the device list while releaseBond or removeRecord is suspended; it is
     * read back as iterator!! on labels 2 and 3.
     */
    private var iterator: Iterator<Any?>? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return CheckAndClearDeviceDbBlock(host, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(scope, completion) as CheckAndClearDeviceDbBlock).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val iter: Iterator<Any?>
        when (label) {
            0 -> {
                result.getOrThrow()
                d(Tags.HostManager, "check device db begin")
                label = 1
                val value = host.deviceDb.loadCheckDeleteDeviceList(this)
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                iter = (value as List<*>).iterator()
            }

            1 -> {
                result.getOrThrow()
                // The resumed value of loadCheckDeleteDeviceList is the device list; getOrThrow
                // above has already rethrown any failure.
                iter = (result.getOrNull() as List<*>).iterator()
            }

            2 -> {
                result.getOrThrow()
                // Continues from the device after the one whose bond release suspended. For
                // example, with [A, B, C] and A suspending, the loop resumes at B.
                iter = iterator!!
            }

            3 -> {
                result.getOrThrow()
                iter = iterator!!
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }

        while (iter.hasNext()) {
            val device = iter.next() as DeviceInfo
            // Looks up bond info by MAC through host.bluetoothManager; the type of the returned
            // object picks the branch below.
            val item = findDeviceBondInfo(host.bluetoothManager, device.mac)
            if (item is BondStatusInfo) {
                d(Tags.HostManager, "bond status incorrect record ${device.mac}, ${UUID(device)}, ${displayName(device)}")
                iterator = iter
                label = 2
                if (host.removeBondHelper.releaseBond(device.mac, this) ===
                    COROUTINE_SUSPENDED
                ) {
                    return COROUTINE_SUSPENDED
                }
            } else if (item is BondStatusNone) {
                when (item.status) {
                    BondStatus.None -> {
                        d(Tags.HostManager, "remove record ${device.mac}, ${UUID(device)}, ${displayName(device)}")
                        iterator = iter
                        label = 3
                        if (host.deviceDb.removeRecord(UUID(device), this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    // Bond state can't be read while the adapter is off, so the rest of the list is skipped
                    BondStatus.Unknown -> {
                        d(Tags.HostManager, "adapter off, stop checking device db")
                        // Leaves the loop without touching the remaining devices, and the end
                        // message is still logged.
                        break
                    }

                    else -> {
                        throw F_2(0)
                    }
                }
            } else {
                throw F_2(0)
            }
        }

        d(Tags.HostManager, "check device db end")
        return Unit
    }
}
