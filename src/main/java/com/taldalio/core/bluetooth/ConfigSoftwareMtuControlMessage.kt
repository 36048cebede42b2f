/*
 * Data class carrying a software MTU value as a CommonControl message.
 */
package com.taldalio.core.bluetooth

data class ConfigSoftwareMtuControlMessage(val softwareMtu: Int): CommonControl
