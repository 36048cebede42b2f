/*
 * NetMsg reporting default-network activation, carrying only a long tag.
 */
package com.taldalio.network

data class NetMsgDefaultNetworkActive(val tag: Long): NetMsg
