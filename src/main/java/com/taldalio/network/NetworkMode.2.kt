package com.taldalio.network

import registry.e_2
import com.taldalio.common.MiscUtils
import android.net.LinkProperties
import java.net.NetworkInterface
import java.nio.ByteOrder

fun Int.getLittleEndian(): ByteArray {
    return MiscUtils.toByteArray(this, ByteOrder.LITTLE_ENDIAN)
}

/**
 * Logs each interface flag, its addresses and each interface address as separate debug entries.
 */
fun dumpInterfaceInfo(networkInterface: NetworkInterface){
    val info = buildString {
        appendLine("up: ${networkInterface.isUp}")
        appendLine("loopback: ${networkInterface.isLoopback}")
        appendLine("virtual: ${networkInterface.isVirtual}")
        appendLine("point to point: ${networkInterface.isPointToPoint}")
        appendLine("hardware address: ${networkInterface.hardwareAddress}")
        networkInterface.parent?.let {
            appendLine("parent: ${it.displayName}")
        }
    }
    val logger = e_2.a
    logger.c("DEBUG")
    logger.d("interface: $networkInterface, $info")
    logger.c("DEBUG")
    // inetAddresses is an Enumeration, so it is turned into a sequence before joining.
    logger.d("addresses: ${networkInterface.inetAddresses.asSequence().asIterable().joinToString()}")
    for (ipf in networkInterface.interfaceAddresses) {
        logger.c("DEBUG")
        // Prints the prefix length and the address's site-local, link-local and any-local flags.
        logger.d("    ${networkInterface.displayName}: ${ipf.address} ${ipf.broadcast}, ${ipf.networkPrefixLength}, ${ipf.address.isSiteLocalAddress} ${ipf.address.isLinkLocalAddress} ${ipf.address.isAnyLocalAddress}")
    }
}

/**
 * Appends one block per route, each ended by a newline. The caller owns the builder.
 */
fun dumpLinkProperties(s: StringBuilder, linkProperties: LinkProperties) {
    linkProperties.routes.forEachIndexed { index, routeInfo ->
        val isDefault = routeInfo.isDefaultRoute
        val interfaceName = routeInfo.`interface`
        val destination = routeInfo.destination
        val hasGateway = routeInfo.hasGateway()
        // The gateway text appears only when hasGateway is true. A null gateway prints "(null)".
        val gateway = routeInfo.gateway.let { if (hasGateway) ", ${it?.toString() ?: "(null)"}" else "" }

        s.append(
            """$index, $routeInfo
                |   isDefault: $isDefault
                |   destination: $destination
                |   interface name: $interfaceName
                |   hasGateway: $hasGateway$gateway
            """.trimMargin()
        )
        s.appendLine()
    }
}
