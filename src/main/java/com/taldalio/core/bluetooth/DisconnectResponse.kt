package com.taldalio.core.bluetooth

/**
 * Posted by the service discoverer when discovery cannot be started; the GATT loop then drops the
 * link ("manual disconnect").
 */
internal data class DisconnectResponse(val result: Boolean) : CommandBlock
