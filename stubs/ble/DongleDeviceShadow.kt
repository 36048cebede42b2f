/*
 * Stand-in for the system's Bluetooth bonding and GATT connection with the PC's BLE dongle: a
 * Robolectric shadow of BluetoothDevice (on top of ShadowBluetoothDevice) that hands createBond,
 * removeBond, getBondState and connectGatt for a PcDongle's address to that dongle stand-in.
 * Use it with @Config(shadows = [DongleDeviceShadow::class]); without it PcDongle still serves the
 * scan and the GATT link, but nothing answers createBond.
 */
package stubs.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothDevice

@Implements(BluetoothDevice::class)
class DongleDeviceShadow : ShadowBluetoothDevice() {

    @RealObject
    private lateinit var realDevice: BluetoothDevice

    private fun dongle(): PcDongle? = PcDongle.registry[realDevice.address]

    @Implementation
    override fun createBond(): Boolean {
        val dongle = dongle() ?: return super.createBond()
        dongle.onCreateBond()
        return true
    }

    @Implementation
    override fun removeBond(): Boolean {
        val dongle = dongle() ?: return super.removeBond()
        if (dongle.bondState == BluetoothDevice.BOND_NONE) return false
        dongle.onRemoveBond()
        return true
    }

    @Implementation
    override fun getBondState(): Int = dongle()?.bondState ?: super.getBondState()

    @Implementation
    override fun connectGatt(context: Context, autoConnect: Boolean, callback: BluetoothGattCallback): BluetoothGatt =
        super.connectGatt(context, autoConnect, callback).also { gatt -> dongle()?.attach(gatt) }

    @Implementation
    override fun connectGatt(
        context: Context, autoConnect: Boolean, callback: BluetoothGattCallback, transport: Int,
    ): BluetoothGatt = super.connectGatt(context, autoConnect, callback, transport).also { gatt -> dongle()?.attach(gatt) }

    @Implementation
    override fun connectGatt(
        context: Context, autoConnect: Boolean, callback: BluetoothGattCallback, transport: Int, phy: Int, handler: Handler?,
    ): BluetoothGatt = super.connectGatt(context, autoConnect, callback, transport, phy, handler).also { gatt -> dongle()?.attach(gatt) }
}
