/*
 * A MessageControl message that carries one MTU value as an Int.
 */
package com.taldalio.core.bluetooth

data class ConfigMtu(val mtu: Int) : MessageControl
