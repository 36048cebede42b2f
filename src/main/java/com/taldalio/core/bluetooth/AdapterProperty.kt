/*
 * Keeps mtu and softwareMtu as process-wide mutable values, each starting at 20.
 */
package com.taldalio.core.bluetooth

object AdapterProperty {
    var mtu = 20
    var softwareMtu = 20
}
