package com.taldalio.core

import com.taldalio.common.ConnectKey

/**
 * sent by the peer agent in response to a feature session begin
 * @param status the response status code
 * @param width the reported width
 * @param height the reported height
 */
data class ResponseFeatureSessionBegin(
    val connectKey: ConnectKey,
    val sessionUuid: ByteArray,
    val status: Int,
    val width: Int,
    val height: Int
) : PoolMsg {

    // compares the session uuid by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so null or any other type is never equal.
        if (javaClass != other?.javaClass) return false

        other as ResponseFeatureSessionBegin

        if (connectKey != other.connectKey) return false
        if (!sessionUuid.contentEquals(other.sessionUuid)) return false
        if (status != other.status) return false
        if (width != other.width) return false
        return height == other.height
    }

    /**
     * Hashes the uuid by content to stay in step with equals; an identity hash would split equal
     * messages across hash buckets.
     */
    override fun hashCode(): Int {
        var result = connectKey.hashCode()
        result = 31 * result + sessionUuid.contentHashCode()
        result = 31 * result + status
        result = 31 * result + width
        result = 31 * result + height
        return result
    }
}
