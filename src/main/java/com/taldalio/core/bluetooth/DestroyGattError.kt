/*
 * Parcelable result for a GATT destroy error that carries a MAC address.
 */
package com.taldalio.core.bluetooth

import kotlinx.parcelize.Parcelize

@Parcelize
data class DestroyGattError(val macAddress: String) : DestroyGattResult
