/*
 * Turns system Bluetooth broadcasts into host callbacks and debug logs. register attaches this
 * receiver with one filter of seven actions, and onReceive branches on the action. Adapter on, off
 * and turning-off states go to the host's LE adapter callbacks, and bond changes and ACL connects
 * and disconnects go to notifyBondState and notifyAclChanged. Connection-state changes and pairing
 * requests are only logged. Each branch that needs a device returns quietly when the device extra
 * is missing.
 */
package com.taldalio.core

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.taldalio.common.AclState
import com.taldalio.common.Tags
import com.taldalio.common.adapterStateName
import com.taldalio.common.bondStateName
import com.taldalio.common.connectStateName
import com.taldalio.common.d
import com.taldalio.scanhelper.ParingVariant
import com.taldalio.support.extractParcelableExtra

class BluetoothBondingBroadcastReceiver constructor(private val host: IHost): BroadcastReceiver() {
    //region override fun onReceive(context: Context, intent: Intent)
    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        // An action with no branch here does nothing.
        when(intent.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // android 原來的藍牙 adapter，不是即將繼任的 BluetoothLeScanner
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                d(Tags.BluetoothAdapter, "adapter state: ${adapterStateName(state)}")
                // Only three states reach the host; STATE_TURNING_ON and a missing extra (-1) get
                // just the log line above.
                when(state) {
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        host.onLeAdapterTurningOff()
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        host.onLeAdapterOff()
                    }
                    BluetoothAdapter.STATE_ON -> {
                        host.onLeAdapterOn()
                    }
                }
            }
            BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                // A missing device extra ends handling of this broadcast before anything is
                // logged.
                val device = intent.extractParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    ?: return

                // BluetoothAdapter.ERROR is the fallback for an absent state extra, so the log
                // shows whatever connectStateName makes of it.
                val connectState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR)
                val prevConnectState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, BluetoothAdapter.ERROR)

                // The log text has the form [previous] -> [current], address.
                val stateChangeText = "[${connectStateName(prevConnectState)}] -> [${connectStateName(connectState)}], ${device.address}"
                d(Tags.BluetoothAdapter, "[Morgan] $stateChangeText")
            }
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                val device = intent.extractParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    ?: return

                val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
                val prevBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR)

                val stateChangeText = "[${bondStateName(prevBondState)}] -> [${bondStateName(bondState)}], ${device.address}"
                d(Tags.BluetoothAdapter, "[Morgan] $stateChangeText")

                // The previous state is passed as well, so the host can tell, for example,
                // BOND_BONDING -> BOND_NONE apart from BOND_BONDED -> BOND_NONE.
                host.notifyBondState(device, bondState, prevBondState)
            }
            BluetoothDevice.ACTION_ACL_CONNECTED -> {
                val device = intent.extractParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    ?: return

                d(Tags.BluetoothAdapter, "ACTION_ACL_CONNECTED")

                // The system ACL broadcast becomes AclState.AclConnect before the device is handed
                // to the host.
                host.notifyAclChanged(AclState.AclConnect, device)
            }
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                val device = intent.extractParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    ?: return

                d(Tags.BluetoothAdapter, "ACTION_ACL_DISCONNECTED")
                host.notifyAclChanged(AclState.AclDisconnect, device)
            }
            BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED -> {

                val device = intent.extractParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    ?: return

            }
            BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                // A request with no extras is ignored. Otherwise every extra key is logged before
                // the device is read.
                val bundle = intent.extras ?: return
                d(Tags.BluetoothAdapter, "ACTION_PAIRING_REQUEST: ${bundle.keySet().joinToString()}")


                val device = intent.extractParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    ?: return
                d(Tags.BluetoothAdapter, "device: ${device.name}, ${device.address}")

                // Int.MIN_VALUE is the fallback for a missing variant, and any value with no entry
                // in pairing_variant_map is logged as unknown(n).
                val pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Int.MIN_VALUE)

                d(Tags.BluetoothAdapter, "ACTION_PAIRING_REQUEST: ${ParingVariant.pairing_variant_map[pairingVariant] ?: "unknown($pairingVariant)"}")
            }
        }
    }
    //endregion
    //region register
    fun register(context: Context) {
        d(Tags.BluetoothAdapter, "init")
        // All seven actions share one filter, so one registerReceiver call covers them and one
        // unregisterReceiver call removes them.
        val filter = IntentFilter().apply {
            // 藍牙 adapter 狀態被改變
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)

            // 藍牙連線狀態有更動
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)

            // 藍牙配對狀態有更動
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)

            // 藍牙 ACL 已連 (配對完全 ok)
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)

            // 藍牙 ACL 已離 (尚保留配對資訊)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)

            // 要求斷線 ACL
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)

            // 藍牙配對對話框要顯示了
            addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        }
        context.registerReceiver(this, filter)
    }
    //endregion

    //region fun unregister(context: Context)
    fun unregister(context: Context) {
        // Android throws if this receiver was not first registered on this context.
        context.unregisterReceiver(this)
    }
    //endregion
}
