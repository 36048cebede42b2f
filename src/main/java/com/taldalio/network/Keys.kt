/*
 * Holds the string keys for putting reports, network mode events, WiFi Direct data, payloads and
 * messengers into bundles. Each key is the package path plus its own name.
 */
package com.taldalio.network

object Keys {
    const val BUNDLE_KEY_REPORT = "com.taldalio.network.keys.BUNDLE_KEY_REPORT"
    const val BUNDLE_KEY_NET_MODE_EVENT = "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT"
    const val BUNDLE_KEY_WIFI_DIRECT = "com.taldalio.network.keys.BUNDLE_KEY_WIFI_DIRECT"
    const val BUNDLE_KEY_PAYLOAD = "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD"
    const val BUNDLE_KEY_MESSENGER = "com.taldalio.network.keys.BUNDLE_KEY_MESSENGER"
}
