/*
 * Request to unbond the device whose adapter address equals this string.
 */
package com.taldalio.core.bluetooth

internal data class RemoveBondMessage(val macAddress: String) : RemoveBondHelperMessage
