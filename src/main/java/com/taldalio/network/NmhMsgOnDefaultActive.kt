/*
 * Message that a default network became active, identified by a Long tag.
 */
package com.taldalio.network

internal data class NmhMsgOnDefaultActive(val tag: Long) : NmhMsg
