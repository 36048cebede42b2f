/*
 * String keys for the camera session id, lens facing, streaming type, notification and its id, and
 * the report and network-query intents, each a fixed string prefixed with com.taldalio.camera.
 */
package com.taldalio.camera_streaming;

public final class Keys {
    public static final int $stable = 0;

    public static final String KEY_CAMERA_SESSION_ID = "com.taldalio.camera.KEY_CAMERA_SESSION_ID";

    public static final String KEY_LENS_FACING = "com.taldalio.camera.LENS_FRONT";

    public static final String KEY_NOTIFICATION = "com.taldalio.camera.KEY_NOTIFICATION";

    public static final String KEY_NOTIFICATION_ID = "com.taldalio.camera.KEY_NOTIFICATION_ID";

    public static final String KEY_QUERY_NETWORK_INFO_INTENT = "com.taldalio.camera.KEY_QUERY_NETWORK_INFO_INTENT";

    public static final String KEY_REPORT_INTENT = "com.taldalio.camera.KEY_REPORT_INTENT";

    public static final String KEY_STREAMING_TYPE = "com.taldalio.camera.STREAMING_TYPE";

    public static final String KEY_UPDATE_NETWORK_INFORMATION_PENDING_INTENT = "com.taldalio.camera.KEY_UPDATE_NETWORK_INFORMATION_PENDING_INTENT";

    /**
     * The private constructor allows only this instance, though every other member is static.
     */
    public static final Keys INSTANCE = new Keys();
    private Keys() {
    }
}
