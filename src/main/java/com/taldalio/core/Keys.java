/*
 * Holds string keys for bundle entries, all under one package-style prefix. The class has no
 * behaviour, and INSTANCE, the only instance the private constructor allows, carries no state.
 */
package com.taldalio.core;

public final class Keys {

    public static final Keys INSTANCE = new Keys();

    public static final String BUNDLE_KEY_RESULT = "com.taldalio.pxigo.BUNDLE_KEY_RESULT";

    /**
     * Its value starts with BUNDLE_KEY_RESULT's value, so only an exact key lookup keeps the two
     * entries apart.
     */
    public static final String BUNDLE_KEY_RESULT_RECEIVER = "com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER";

    /**
     * The suffix here is camelCase rather than the constant's upper-case name, so the key cannot
     * be derived from the constant name; always use the constant.
     */
    public static final String BUNDLE_KEY_IS_REACHABLE = "com.taldalio.pxigo.isReachable";

    public static final String BUNDLE_KEY_SERVER_INFO = "com.taldalio.pxigo.BUNDLE_KEY_SERVER_INFO";

    /**
     * Also a camelCase suffix, like BUNDLE_KEY_IS_REACHABLE.
     */
    public static final String BUNDLE_KEY_BT_CONNECTIVITY = "com.taldalio.pxigo.btConnectivity";

    public static final String BUNDLE_KEY_MAC_ADDRESS = "com.taldalio.pxigo.BUNDLE_KEY_MAC_ADDRESS";

    public static final String BUNDLE_KEY_DEVICE_INFO = "com.taldalio.pxigo.BUNDLE_KEY_DEVICE_INFO";

    public static final String BUNDLE_KEY_CAMERA_LAUNCH_PARAMS = "com.taldalio.pxigo.BUNDLE_KEY_CAMERA_LAUNCH_PARAMS";

    public static final String BUNDLE_KEY_PREPARE_CAMERA_RESULT_RECEIVER = "com.taldalio.pxigo.BUNDLE_KEY_PREPARE_CAMERA_RESULT_RECEIVER";

    public static final String BUNDLE_KEY_STOP_CAMERA_PENDING_INTENT = "com.taldalio.pxigo.BUNDLE_KEY_STOP_CAMERA_PENDING_INTENT";

    public static final String BUNDLE_KEY_CAMERA_EXTRA_KEY = "com.taldalio.pxigo.BUNDLE_KEY_CAMERA_EXTRA_KEY";

    public static final String BUNDLE_KEY_NOTIFICATION = "com.taldalio.pxigo.BUNDLE_KEY_NOTIFICATION";

    public static final String BUNDLE_KEY_TASK_MIRROR = "com.taldalio.pxigo.BUNDLE_KEY_TASK_MIRROR";

    public static final String BUNDLE_KEY_CONNECT_RESULT = "com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT";

    /**
     * Its value extends BUNDLE_KEY_CONNECT_RESULT's value, so a prefix match on that key would
     * also hit this one.
     */
    public static final String BUNDLE_KEY_CONNECT_RESULT_PENDING_INTENT = "com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT_PENDING_INTENT";

    public static final String BUNDLE_KEY_ORIGIN_PAYLOAD = "com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD";

    public static final String BUNDLE_KEY_SOURCE = "com.taldalio.pxigo.BUNDLE_KEY_SOURCE";

    private Keys() {
    }
}
