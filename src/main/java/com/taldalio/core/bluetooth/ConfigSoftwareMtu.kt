/*
 * A MessageControl message that carries one software MTU value as an Int.
 */
package com.taldalio.core.bluetooth

data class ConfigSoftwareMtu(val softwareMtu: Int) : MessageControl
