/*
 * Logs diagnostic details of a network interface, writes the route details of Android link
 * properties into a caller's builder, and adds an Int helper for little-endian bytes. The
 * functions share no state and need no call order; the interface dump only goes to Timber under
 * the "DEBUG" tag, while the route dump only appends to the given StringBuilder.
 */
@file:JvmName("NetworkModeKt")

package com.taldalio.network

import android.net.LinkProperties
import com.taldalio.common.MiscUtils
import java.io.IOException
import java.net.NetworkInterface
import java.nio.ByteOrder
import java.util.Collections
import timber.log.Timber

/**
 * 取网卡的信息
 */
@Throws(IOException::class)
fun dumpInterfaceInfo(networkInterface: NetworkInterface) {
	// The built string is never returned; the log call inside reads the builder as this, so it
	// logs before the block ends.
	buildString {
		appendLine("up: ${networkInterface.isUp}")
		appendLine("loopback: ${networkInterface.isLoopback}")
		appendLine("virtual: ${networkInterface.isVirtual}")
		appendLine("point to point: ${networkInterface.isPointToPoint}")
		// Each byte becomes two lowercase hex digits, e.g. 10 gives "0a"; a null address prints
		// "null".
		appendLine("hardware address: ${networkInterface.hardwareAddress?.joinToString(":") { "%02x".format(it) }}")
		networkInterface.parent?.also {
			appendLine("parent: ${it.displayName}")
		}
		Timber.tag("DEBUG").d("interface: $networkInterface, $this")
	}
	// Collections.list copies the Enumeration into a list so it can be joined.
	networkInterface.inetAddresses.run { Collections.list(this) }.also {
		Timber.tag("DEBUG").d("addresses: ${it.asSequence().joinToString()}")
	}
	networkInterface.interfaceAddresses.forEach {
		Timber.tag("DEBUG").d(
			buildString {
				append("    ${networkInterface.displayName}: ")
				append("${it.address} ")
				append("${it.broadcast}, ")
				append("${it.networkPrefixLength}, ")

				append("${it.address.isSiteLocalAddress} ")
				append("${it.address.isLinkLocalAddress} ")
				append("${it.address.isAnyLocalAddress}")
			}
		)
	}
}

fun dumpLinkProperties(s: StringBuilder, linkProperties: LinkProperties) {
	linkProperties.routes.forEachIndexed { i, it ->
		val isDefault = it.isDefaultRoute
		val dst = it.destination
		val ifName = it.`interface`
		val hasGateway = it.hasGateway()
		val gateway = it.gateway

		// trimMargin strips everything up to each "|", and the gateway is appended only when
		// hasGateway is true.
		s.appendLine("""$i, $it
                |   isDefault: $isDefault
                |   destination: $dst
                |   interface name: $ifName
                |   hasGateway: $hasGateway${
                if(hasGateway) {
                    ", ${gateway?.toString() ?: "(null)"}"
                } else ""
            }
            """.trimMargin())
	}
}

fun Int.getLittleEndian() = with(MiscUtils) { toByteArray(ByteOrder.LITTLE_ENDIAN) }
