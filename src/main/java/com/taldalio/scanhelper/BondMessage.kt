/*
 * Message.what codes that DeviceBondHelper's handler maps to BondCallback methods.
 */
package com.taldalio.scanhelper

internal object BondMessage {
    const val BOND_SERVICE_READY =1
    const val BOND_WAIT_USER = 2
    const val BOND_RESULT = 3
}
