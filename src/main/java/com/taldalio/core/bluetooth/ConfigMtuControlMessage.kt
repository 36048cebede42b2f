/*
 * Data class carrying an MTU value as a CommonControl message.
 */
package com.taldalio.core.bluetooth

data class ConfigMtuControlMessage(val mtu: Int): CommonControl
