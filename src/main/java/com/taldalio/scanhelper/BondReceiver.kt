/*
 * Turns Bluetooth bond-state and pairing-request broadcasts into BondMsg values and pushes them
 * into the channel given at construction. A broadcast without a device extra is dropped. A
 * bond-state change becomes a BondMsgBroadcast only when bondCondition yields an event for the old
 * and new state. A pairing request always becomes a BondMsgPairingRequest carrying the raw
 * variant.
 */
package com.taldalio.scanhelper

import timber.log.Timber

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.taldalio.common.Misc
import com.taldalio.pxidevice.bondCondition
import com.taldalio.support.extractParcelableExtra

internal class BondReceiver(private val scope: SendChannel<BondMsg>) : BroadcastReceiver() {

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                val device : BluetoothDevice = intent.extractParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    ?: return
                // Missing state extras default to BluetoothDevice.ERROR, and bondCondition
                // receives that value like any other state.
                val newState = intent.getIntExtra(
                    BluetoothDevice.EXTRA_BOND_STATE,
                    BluetoothDevice.ERROR
                )
                val oldState = intent.getIntExtra(
                    BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                    BluetoothDevice.ERROR
                )

                // A null result means this transition is not reported at all.
                val event = bondCondition(oldState, newState) ?:return

                with(Timber.Forest){
                    tag("bond")
                    val deviceAddress = device.address
                    val oldStateStr = Misc.bondStateToString(oldState)
                    val newStateStr = Misc.bondStateToString(newState)
                    d("tracking, device: $deviceAddress, $oldStateStr -> $newStateStr")
                }

                // trySendBlocking blocks the thread delivering the broadcast until the channel
                // accepts the message. A closed channel gives a failed result, which is ignored
                // here.
                scope.trySendBlocking(BondMsgBroadcast(device, event))
            }
            BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                val device : BluetoothDevice = intent.extractParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    ?: return
                with(Timber.Forest){
                    tag("bond")
                    d("device: ${device.name}, ${device.address}")
                }

                val variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                // Only 0 through 7 are looked up in the map; any other value is logged raw. For
                // example, 9 logs unknown(9).
                val variantStr = if (variant in 0..7) ParingVariant.pairing_variant_map[variant] else "unknown($variant)"
                with(Timber.Forest) {
                    tag(TAG)
                    d("ACTION_PAIRING_REQUEST: $variantStr")
                }

                scope.trySendBlocking(BondMsgPairingRequest(device, variant))
            }
        }
    }

    companion object {
        private const val TAG = "bond"
    }
}
