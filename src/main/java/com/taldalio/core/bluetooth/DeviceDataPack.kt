/*
 * Holds a phone UUID plus a server name and a dongle name, each with a validity flag. Two
 * instances are equal when all five fields match.
 */
package com.taldalio.core.bluetooth

import java.util.UUID

class DeviceDataPack(
    val phoneUuid: UUID,
) {
    var serverName: String = ""
    var serverNameValid: Boolean = false

    var dongleName: String = ""
    var dongleNameValid: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceDataPack

        if (serverNameValid != other.serverNameValid) return false
        if (dongleNameValid != other.dongleNameValid) return false
        if (phoneUuid != other.phoneUuid) return false
        if (serverName != other.serverName) return false
        if (dongleName != other.dongleName) return false

        return true
    }

    /**
     * The hash is built from the current field values, so it changes whenever a name or flag is
     * reassigned. Equal instances still hash alike because equals and hashCode use the same five
     * fields.
     */
    override fun hashCode(): Int {
        var result = serverNameValid.hashCode()
        result = 31 * result + dongleNameValid.hashCode()
        result = 31 * result + phoneUuid.hashCode()
        result = 31 * result + serverName.hashCode()
        result = 31 * result + dongleName.hashCode()
        return result
    }
}
