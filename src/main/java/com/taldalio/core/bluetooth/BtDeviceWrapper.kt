package com.taldalio.core.bluetooth

/**
 * The error variant carries the address itself, while the ok variant carries it inside its connect
 * key.
 */
fun DestroyGattResult.macAddress(): String =
    when (this) {
        is DestroyGattError -> macAddress
        is DestroyGattOk -> connectKey.macAddress
    }
