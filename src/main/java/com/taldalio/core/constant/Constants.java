/*
 * Gathers fixed values shared across the app: notification ids, port numbers, streaming type
 * codes, permission and intent action names, accept and reject codes, and the keys under which
 * preferences are stored and read. The class holds no state and cannot be built from outside, so
 * callers read the static fields directly.
 */
package com.taldalio.core.constant;

public final class Constants {
    /**
     * Keep the two notification ids distinct: 2659 and 2660 differ by one, so shifting one without
     * the other can make them collide.
     */
    public static final int NOTIFICATION_ID = 2659;
    public static final int FILE_TRANSFER_NOTIFICATION_ID = 2660;
    /**
     * Static final ints and strings with literal values are compile-time constants copied into the
     * classes that read them, so after changing one, every such class must be recompiled.
     */
    public static final int SERVER_PORT = 22000;
    public static final String STORAGE_ROOT = "root";
    public static final int SERVICE_PORT = 9999;
    /**
     * Streaming types are plain int codes, 0 for video alone and 1 for video with audio; no other
     * code has a constant here.
     */
    public static final int STREAMING_TYPE_VIDEO = 0;
    public static final int STREAMING_TYPE_VIDEO_AND_AUDIO = 1;
    public static final String PREFERENCE_KEY = "preference_key";
    public static final String LOG_FILE_NAME = "pxigo_log.txt";
    /**
     * The screen-mirror permission and actions share one prefix and the two strings below use a
     * different one; keep each text identical wherever it is matched.
     */
    public static final String SCREEN_MIRROR_PERMISSION = "com.taldalio.ato.permission.SCREEN_MIRROR";
    public static final String ACTION_CONFIG_SERVER = "com.taldalio.ato.screen_mirror.ACTION_CONFIG_SERVER";
    public static final String ACTION_SCREEN_MIRROR_START = "com.taldalio.ato.screen_mirror.ACTION_SCREEN_MIRROR_START";
    public static final String ACTION_SCREEN_MIRROR_PAUSE = "com.taldalio.ato.screen_mirror.ACTION_SCREEN_MIRROR_PAUSE";
    public static final String ACTION_SCREEN_MIRROR_RESUME = "com.taldalio.ato.screen_mirror.ACTION_SCREEN_MIRROR_RESUME";
    public static final String ACTION_SCREEN_MIRROR_STOP = "com.taldalio.ato.screen_mirror.ACTION_SCREEN_MIRROR_STOP";
    public static final String ACTION_START_EXTEND_ACTIVITY = "com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY";
    public static final String ACTION_CUSTOM_TAG = "com.taldalio.pxigo.tag";
    /**
     * Both codes are bytes, 0 and 1, so they fit a one-byte field without a cast.
     */
    public static final byte CODE_ACCEPT = 0;
    public static final byte CODE_REJECT = 1;
    /**
     * Preference keys are literal text; renaming one means values saved under the old text are no
     * longer found under the new one.
     */
    public static final String PREFERENCE_KEY_MAC_ADDRESS = "preference_key_mac_address";
    public static final String PREFERENCE_KEY_PORT = "preference_key_port";
    public static final String PREFERENCE_KEY_PASSWORD = "preference_key_password";
    public static final String PREFERENCE_KEY_SSID = "preference_key_ssid";
    public static final String PREFERENCE_KEY_RESOLUTION = "preference_key_resolution";
    public static final String PREFERENCE_KEY_PROJECTION = "preference_key_projection";
    public static final String PREFERENCE_KEY_TREE_URI = "preference_key_tree_uri";
    public static final String PREFERENCE_KEY_EXTRA_DEVICE_FLAG = "preference_key_extra_device_flag";
    public static final String PREFERENCE_KEY_EXTEND_PORT = "preference_key_extend_port";
    public static final String PREFERENCE_KEY_EXTEND_SESSION_UUID = "preference_key_extend_session_uuid";
    public static final String PREFERENCE_KEY_PC_NAME = "preference_key_pc_name";
    public static final String PREFERENCE_KEY_PC_TYPE = "preference_key_pc_type";
    public static final String PREFERENCE_KEY_PHONE_UUID = "preference_key_phone_uuid";
    public static final String PREFERENCE_KEY_PASS_WELCOME_PAGE = "preference_key_pass_welcome_page";
    public static final String PREFERENCE_KEY_EXTEND_PAUSE = "preference_key_extend_pause";
    public static final String PREFERENCE_KEY_CAMERA_PAUSE = "preference_key_camera_pause";
    public static final String PREFERENCE_KEY_AUTOMATIC_BRIGHTNESS = "preference_key_automatic_brightness";
    public static final String PREFERENCE_KEY_BRIGHTNESS_VALUE = "preference_key_brightness_value";
    public static final String PREFERENCE_KEY_NET_CONTROL_STATE = "preference_key_net_control_state";
    public static final String PREFERENCE_KEY_START_SCAN_CHECK = "preference_key_start_scan_check";
    public static final String PREFERENCE_KEY_KM_IN = "preference_key_km_in";
    public static final String PREFERENCE_KEY_BIOMETRIC_SUPPORT = "preference_key_biometric_support";
    public static final String PREFERENCE_KEY_BIOMETRIC_ENABLE = "preference_key_biometric_enable";
    public static final String PREFERENCE_KEY_REGISTER_ID = "preference_key_register_id";
    public static final String PREFERENCE_KEY_APP_UPDATE = "preference_key_app_update";
    public static final String PREFERENCE_KEY_CURRENT_PAIRED_DEVICE = "preference_key_current_paired_device";
    public static final String PREFERENCE_KEY_PAIRED_DEVICE_LIST = "preference_key_paired_device_list";
    public static final String PREFERENCE_KEY_FIRMWARE_TYPE = "preference_key_firmware_type";
    public static final String PREFERENCE_KEY_MTU_SIZE = "preference_key_mtu_size";
    /**
     * ENGINE_ID does not follow the preference_key_ prefix used by its neighbours; keep its text
     * exactly as is.
     */
    public static final String ENGINE_ID = "pixgo_engine_id";
    public static final String PREFERENCE_KEY_PREPARING_STATUS_JSON_STRING = "preference_key_preparing_status_json_string";
    public static final String PREFERENCE_KEY_SHARE_FILE_LIST = "preference_key_share_file_list";
    public static final String PREFERENCE_KEY_EXPORT_FILE_INFO_NAME = "preference_key_export_file_info_name";
    public static final String PREFERENCE_KEY_FILE_TOKEN = "preference_key_file_token";
    public static final String PREFERENCE_KEY_WIFI_DIRECT_NAME = "preference_key_wifi_direct_name";
    public static final String PREFERENCE_KEY_WIFI_DIRECT_IP_HEAD = "preference_key_wifi_direct_ip_head";
    public static final String PREFERENCE_KEY_WIFI_DIRECT_CONNECTION_STATUS = "preference_key_wifi_direct_connection_status";
    public static final String PREFERENCE_KEY_PC_AP_CONNECTION_STATUS = "preference_key_pc_ap_connection_status";
    public static final String PREFERENCE_KEY_PC_AP_SWITCH = "preference_key_pc_ap_switch";
    public static final String PREFERENCE_KEY_PERMISSION_FLOW_CHECK = "preference_key_permission_flow_check";
    public static final String PREFERENCE_KEY_CLIPBOARD_DATA_FROM_PC = "preference_key_clipboard_data_from_pc";
    /**
     * INSTANCE is not needed to read the fields above, since they are all static.
     */
    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }
}
