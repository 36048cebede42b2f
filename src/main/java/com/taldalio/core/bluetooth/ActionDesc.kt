package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.BluetoothActionName

/**
 * Each new desc takes the next DescToken value; copy() keeps it.
 */
data class ActionDesc(
    val name: BluetoothActionName,
    val token:Long = DescToken.token.incrementAndGet()
){

    /** Shows only the low 16 bits of the token, unsigned. */
    override fun toString(): String {
        // Token 65537 prints as 1.
        return "ActionDesc(name=$name, token=${token.toUShort()})"
    }
}
