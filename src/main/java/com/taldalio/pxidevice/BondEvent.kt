/*
 * Turns an Android bond-state transition, given as previous and current state, into one of four
 * pairing events. bondCondition recognises only four single-step transitions and returns null for
 * anything else, including an unchanged state.
 */
package com.taldalio.pxidevice

import android.bluetooth.BluetoothDevice

enum class BondEvent {
    /**
     * 進入配對流程
     */
    Bonding,
    /**
     * 取消配對
     */
    CancelOrFail,
    /**
     * 配對成功
     */
    Bonded,
    /**
     * 取消配對
     */
    Release
}

/**
 * For example, BOND_BONDING then BOND_BONDED gives Bonded, while BOND_NONE straight to BOND_BONDED
 * matches no branch and gives null.
 */
fun bondCondition(previousBondState: Int, bondState: Int): BondEvent? {
    return when {
        // 進入配對流程
        previousBondState == BluetoothDevice.BOND_NONE && bondState == BluetoothDevice.BOND_BONDING ->
            BondEvent.Bonding

        // 10 -> 11 -> 10，配對失敗
        previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_NONE ->
            BondEvent.CancelOrFail

        // 配對成功
        previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_BONDED ->
            BondEvent.Bonded

        // 取消配對
        previousBondState == BluetoothDevice.BOND_BONDED && bondState == BluetoothDevice.BOND_NONE ->
            BondEvent.Release

        else -> null
    }
}
