package com.taldalio.core

import com.taldalio.common.ConnectKey

/**
 * sent by the peer agent in response to a feature session end
 */
data class ResponseFeatureSessionEnd(
    val connectKey: ConnectKey,
    val sessionUuid: ByteArray
) : PoolMsg {

    // compares the session uuid by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ResponseFeatureSessionEnd

        if (connectKey != other.connectKey) return false
        if (!sessionUuid.contentEquals(other.sessionUuid)) return false

        return true
    }

    /**
     * Must stay in step with equals: the uuid is hashed by content, so messages with equal bytes
     * share a hash code.
     */
    override fun hashCode(): Int {
        var result = connectKey.hashCode()
        result = 31 * result + sessionUuid.contentHashCode()
        return result
    }
}
