/*
 * Holds string keys for bundles in the network code. Each is prefixed with the package's ".keys."
 * path and ends with the constant's own name. Sender and receiver must use the same constant,
 * because bundles match keys by exact string.
 */
package com.taldalio.network;

public final class Keys {

    public static final String BUNDLE_KEY_MESSENGER =
            "com.taldalio.network.keys.BUNDLE_KEY_MESSENGER";

    public static final String BUNDLE_KEY_WIFI_DIRECT =
            "com.taldalio.network.keys.BUNDLE_KEY_WIFI_DIRECT";

    public static final String BUNDLE_KEY_REPORT =
            "com.taldalio.network.keys.BUNDLE_KEY_REPORT";

    public static final String BUNDLE_KEY_PAYLOAD =
            "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD";

    public static final String BUNDLE_KEY_NET_MODE_EVENT =
            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT";

    /**
     * Single shared instance; the constructor is private.
     */
    public static final Keys INSTANCE = new Keys();

    private Keys() {
    }
}
