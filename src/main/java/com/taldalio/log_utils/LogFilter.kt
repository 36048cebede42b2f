/*
 * Masks IP and MAC addresses into short strings that keep only a tail. IPv4 keeps its last octet,
 * and IPv6 keeps its last two 16-bit groups plus any link-local scope. A socket address also gets
 * its port in the loopback and IPv6 cases. MAC masking replaces the first three octets of each
 * full MAC in a string, using a replaceAll lambda on API 34 and up and an equivalent
 * appendReplacement loop below that.
 */
package com.taldalio.log_utils

import android.os.Build
import androidx.annotation.RequiresApi
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.regex.Pattern

object LogFilter {
    /**
     * Applied inside one full MAC, this matches only the leading "aa:bb:cc:" of
     * "aa:bb:cc:dd:ee:ff", because the remaining "dd:ee:ff" has just two colons.
     */
    private const val PATTERN_MAC_MANUFACTURE = "([0-9A-Fa-f]+:){3}"
    private const val PATTERN_MAC_REPLACE = "*:*:*:"
    private const val PATTERN_MAC = "([0-9A-Fa-f]{2}:){3}[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}"

    private val patternManufacture = Pattern.compile(PATTERN_MAC_MANUFACTURE)
    private val patternMac = Pattern.compile(PATTERN_MAC)

    private fun implHideIpV4(address: Inet4Address) : String {
        return if (address.isLoopbackAddress)
            "127.0.0.1"
        else {
            val suffix = address.address[3].toUByte().toString()
            "*.*.*.${suffix}"
        }
    }

    fun hideIp(address: InetAddress) : String {
        return when (address) {
            is Inet4Address -> {
                implHideIpV4(address)
            }
            is Inet6Address -> {
                implHideIpV6(address)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Only an InetSocketAddress with a resolved IPv4 or IPv6 address yields text; anything else,
     * including an unresolved address whose address is null, returns "".
     */
    fun hideIp(address: SocketAddress) : String {
        var ipStr = ""
        if (address is InetSocketAddress) {
            when (address.address) {
                is Inet4Address -> {
                    ipStr = implHideIpV4(address)
                }
                is Inet6Address -> {
                    ipStr = implHideIpV6(address)
                }
            }
        }

        return ipStr
    }

    private fun implHideIpV4(address: InetSocketAddress) : String {
        return address.address.let {
            if (it.isLoopbackAddress)
                "127.0.0.1:${address.port}"
            else {
                val suffix = it.address[3].toUByte().toString()
                "*.*.*.${suffix}"
            }
        }
    }

    private fun implHideIpV6(address: InetSocketAddress): String {
        // Keep only the last two 16-bit groups of the address
        val ip = address.address as Inet6Address
        val buffer = ByteBuffer
            .wrap(ip.address)
            .order(ByteOrder.BIG_ENDIAN)

        val ipStr = StringBuilder()
        // get(6) and get(7) read bytes 12 to 15 as big-endian shorts, and %x prints a negative
        // short as unsigned hex, so fe80::1:abcd gives "*:1:abcd".
        ipStr.append("*:")
            .append(String.format(Locale.US, "%x", buffer.asShortBuffer().get(6)))
            .append(':')
            .append(String.format(Locale.US, "%x", buffer.asShortBuffer().get(7)))

        if (ip.isLinkLocalAddress)
            // The scope goes before the port, as an interface name or else a numeric scope id,
            // e.g. "*:1:abcd%wlan0:8080".
            ipStr.append('%').append(ip.scopedInterface?.name ?: ip.scopeId)

        return ipStr.append(':').append(address.port).toString()
    }

    private fun implHideMac(input: String) : String {
        val matcherMac = patternMac.matcher(input)
        val buffer = StringBuffer()
        while (matcherMac.find()) {
            val matcher = patternManufacture.matcher(matcherMac.group())
            val bufferInternal = StringBuffer()
            while (matcher.find()) {
                matcher.appendReplacement(bufferInternal, PATTERN_MAC_REPLACE)
            }
            matcher.appendTail(bufferInternal)
            matcherMac.appendReplacement(buffer, bufferInternal.toString())
        }

        // This copies the text after the last MAC, or the whole input when nothing matched, so
        // input without a MAC comes back unchanged.
        matcherMac.appendTail(buffer)
        return buffer.toString()
    }

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private fun implHideMacUpsideDownCake(input: String) =
        patternMac.matcher(input).replaceAll {
            patternManufacture
                .matcher(it.group())
                .replaceAll(PATTERN_MAC_REPLACE)
        }

    fun hideMac(input: String) : String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            implHideMacUpsideDownCake(input)
        else
            implHideMac(input)
    }

    internal fun implHideIpV6(address: Inet6Address): String {
        // Keep only the last two 16-bit groups of the address
        val buffer = ByteBuffer
            .wrap(address.address)
            .order(ByteOrder.BIG_ENDIAN)

        val ipStr = StringBuilder()
            .append("*:")
            .append(String.format(Locale.US, "%x", buffer.asShortBuffer().get(6)))
            .append(':')
            .append(String.format(Locale.US, "%x", buffer.asShortBuffer().get(7)))

        if (address.isLinkLocalAddress) {
            ipStr.append('%')

            if (address.scopedInterface != null) {
                // If reading the interface name throws, the numeric scope id is written instead,
                // after the '%' that is already appended.
                runCatching {
                    ipStr.append(address.scopedInterface.name)
                }.run {
                    if (isFailure) {
                        ipStr.append(address.scopeId)
                    }
                }
            }
            else {
                ipStr.append(address.scopeId)
            }
        }

        return ipStr.toString()
    }
}
