/*
 * CommandBlock pairing a UUID with bytes; only this module can construct it.
 */
package com.taldalio.core.bluetooth

import java.util.UUID

data class OnCharacteristicChanged internal constructor(val uuid: UUID, val value: List<Byte>) : CommandBlock
