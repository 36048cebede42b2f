/*
 * Holds the string constants that name actions and extra keys, all under one package-style prefix.
 * The class has no behaviour, and its only instance, INSTANCE, carries no state because every
 * member is a static final field. Suffix casing is mixed, some upper-case and some lower-case.
 * Each value must therefore be used exactly as written, never rebuilt from the constant's name.
 */
package com.taldalio.core;

public final class Actions {

    /**
     * Sole instance, built once during class initialization. The private constructor blocks any
     * other, and the instance serves only as a handle since all constants are static.
     */
    public static final Actions INSTANCE = new Actions();

    public static final String ACTION_TEST = "com.taldalio.pxigo.action_test";

    /**
     * Unlike most neighbours, this suffix is upper-case; a lower-case spelling is a different
     * string and would not equal it.
     */
    public static final String ACTION_LAUNCH_ACTIVITY = "com.taldalio.pxigo.ACTION_LAUNCH_ACTIVITY";

    public static final String ACTION_SHARE_DATA = "com.taldalio.pxigo.action_share_data";

    /**
     * Upper-case suffix, while ACTION_SHARE_DATA above is lower-case, so these related values
     * differ in case as well as in length.
     */
    public static final String ACTION_CANCEL_SHARE_DATA_RESULT = "com.taldalio.pxigo.ACTION_CANCEL_SHARE_DATA_RESULT";

    public static final String ACTION_SHARE_DATA_PROGRESS = "com.taldalio.pxigo.ACTION_SHARE_DATA_PROGRESS";

    public static final String ACTION_CONNECT_RESULT = "com.taldalio.pxigo.action_connect_result";

    public static final String ACTION_DEVICE_FOUND = "com.taldalio.pxigo.action_device_found";

    public static final String ACTION_FORGET_FROM_PHONE = "com.taldalio.pxigo.action_forget_from_phone";

    public static final String ACTION_RECONNECT_WITH_DEVICE = "com.taldalio.pxigo.action_reconnect_with_device";

    public static final String ACTION_DISCONNECT_THIS_DEVICE = "com.taldalio.pxigo.action_disconnect_this_device";

    public static final String ACTION_SEND_WIFI_DIRECT_DISCONNECT_REQUEST_TO_PC = "com.taldalio.pxigo.action_send_wifi_direct_disconnect_request_to_pc";

    public static final String ACTION_UPDATE_SCREEN_SIZE = "com.taldalio.pxigo.action_update_screen_size";

    public static final String ACTION_START_SCAN = "com.taldalio.pxigo.action_start_scan";

    public static final String ACTION_STOP_SCAN = "com.taldalio.pxigo.action_stop_scan";

    public static final String ACTION_CHECK_CONNECTIVITY_FOR_DROP_VIEW = "com.taldalio.pxigo.action_check_connectivity_for_drop_view";

    public static final String ACTION_SET_BIOMETRIC_ENABLE = "com.taldalio.pxigo.action_set_biometric_enable";

    public static final String ACTION_CHECK_CONNECTIVITY_FOR_DROP_VIEW_RESULT = "com.taldalio.pxigo.action_check_connectivity_for_drop_view_result";

    public static final String ACTION_SHARE_LINK = "com.taldalio.pxigo.action_share_link";

    public static final String ACTION_OPEN_FILES_APP = "com.taldalio.pxigo.action_open_files_app";

    /**
     * This value is a prefix of the values of ACTION_CHECK_CONNECTIVITY_RESULT,
     * ACTION_CHECK_CONNECTIVITY_FOR_DROP_VIEW and its _RESULT, so only exact equality tells these
     * four apart.
     */
    public static final String ACTION_CHECK_CONNECTIVITY = "com.taldalio.pxigo.action_check_connectivity";

    public static final String ACTION_CHECK_CONNECTIVITY_RESULT = "com.taldalio.pxigo.action_check_connectivity_result";

    /**
     * This and the next two use upper-case suffixes, unlike most action values here.
     */
    public static final String ACTION_QUERY_NETWORK_INFO = "com.taldalio.pxigo.ACTION_QUERY_NETWORK_INFO";

    public static final String ACTION_JOIN_NETWORK = "com.taldalio.pxigo.ACTION_JOIN_NETWORK";

    public static final String ACTION_QUERY_AP_MODE_INFO = "com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO";

    public static final String ACTION_SERVICE_RUNNING_NOTIFICATION_PRESSED = "com.taldalio.pxigo.action_service_running_notification_pressed";

    public static final String ACTION_OPEN_DOWNLOAD_FOLDER = "com.taldalio.pxigo.action_open_download_folder";

    public static final String ACTION_SHARE_INTERNAL = "com.taldalio.pxigo.action_share_internal";

    public static final String ACTION_REQUEST_CREATE_CHOOSER = "com.taldalio.pxigo.action_request_create_chooser";

    public static final String ACTION_LAUNCH_CHECK = "com.taldalio.pxigo.action_launch_check";

    /**
     * ACTION_LAUNCH_CHECK's value is a prefix of this one, so a startsWith test on that value
     * would also accept this.
     */
    public static final String ACTION_LAUNCH_CHECK_FROM_BOOT = "com.taldalio.pxigo.action_launch_check_from_boot";

    public static final String ACTION_GET_SERVER_INFO = "com.taldalio.pxigo.action_get_server_info";

    public static final String ACTION_FINISH_OPEN_CAMERA_ACTIVITY = "com.taldalio.pxigo.action_finish_open_camera_activity";

    public static final String ACTION_CAMERA_REPORT = "com.taldalio.pxigo.action_camera_report";

    public static final String ACTION_SHARE_CAMERA_STREAM = "com.taldalio.pxigo.action_share_camera_stream";

    public static final String ACTION_INSUFFICIENT_CACHE_SPACE = "com.taldalio.pxigo.action_insufficient_cache_space";

    public static final String ACTION_CHECK_BRIGHTNESS = "com.taldalio.pxigo.action_check_brightness";

    public static final String ACTION_STOP_SHARE_CAMERA_STREAM = "com.taldalio.pxigo.action_stop_share_camera_stream";

    /**
     * Extends ACTION_STOP_SHARE_CAMERA_STREAM's value with a suffix, so only a full comparison
     * tells the two apart.
     */
    public static final String ACTION_STOP_SHARE_CAMERA_STREAM_WITHOUT_PC_CLOSE_WINDOW = "com.taldalio.pxigo.action_stop_share_camera_stream_without_pc_close_window";

    public static final String ACTION_BROADCAST_FOR_PXIGO_NOTIFICATION = "com.taldalio.pxigo.action_broadcast_for_pxigo_notification";

    public static final String ACTION_CHECK_TASK_MIRROR = "com.taldalio.pxigo.ACTION_CHECK_TASK_MIRROR";

    public static final String ACTION_RESUME_EXTEND = "com.taldalio.pxigo.action_resume_extend";

    /**
     * This and ACTION_SHUTDOWN_SERVICE use upper-case suffixes.
     */
    public static final String ACTION_NOTIFY_STOP_SERVICE = "com.taldalio.pxigo.ACTION_NOTIFY_STOP_SERVICE";

    public static final String ACTION_SHUTDOWN_SERVICE = "com.taldalio.pxigo.ACTION_SHUTDOWN_SERVICE";

    public static final String ACTION_ASK_SERVER_EXTEND_MONITOR = "com.taldalio.pxigo.action_ask_server_extend_monitor";

    public static final String ACTION_MIRROR_STATUS = "com.taldalio.pxigo.action_mirror_status";

    public static final String ACTION_SHARE_FILE_FROM_DROP = "com.taldalio.pxigo.action_share_file_from_drop";

    /**
     * Shares its constant name with Extras.EXTRA_KEY_BUNDLE, but its suffix is lower-case, so they
     * are different keys. Data stored under one is not found under the other.
     */
    public static final String EXTRA_KEY_BUNDLE = "com.taldalio.pxigo.extra_key_bundle";

    public static final String EXTRA_KEY_PENDING_INTENT_START = "com.taldalio.pxigo.extra_key_pending_intent_start";

    public static final String EXTRA_KEY_PENDING_INTENT_STOP = "com.taldalio.pxigo.extra_key_pending_intent_stop";

    public static final String EXTRA_KEY_LINK_STRING = "com.taldalio.pxigo.extra_key_link_string";

    public static final String EXTRA_KEY_IS_URL = "com.taldalio.pxigo.extra_key_is_url";

    public static final String EXTRA_KEY_TYPE = "com.taldalio.pxigo.extra_key_type";

    public static final String EXTRA_KEY_INTENT = "com.taldalio.pxigo.extra_key_intent";

    public static final String EXTRA_KEY_BLUETOOTH_DEVICE = "com.taldalio.pxigo.extra_key_bluetooth_device";

    public static final String EXTRA_KEY_CONNECT_RESULT = "com.taldalio.pxigo.extra_key_connect_result";

    public static final String EXTRA_KEY_RECONNECT_DEVICE = "com.taldalio.pxigo.extra_key_reconnect_device";

    public static final String EXTRA_KEY_AP_OR_DIRECT = "com.taldalio.pxigo.extra_key_ap_or_direct";

    public static final String EXTRA_KEY_DISCONNECT_DEVICE = "com.taldalio.pxigo.extra_key_disconnect_device";

    public static final String EXTRA_KEY_NEARBY_WIFI_DEVICES_PERMISSION_RESULT = "com.taldalio.pxigo.extra_key_nearby_wifi_devices_permission_result";

    public static final String EXTRA_KEY_BIOMETRIC_ENABLE = "com.taldalio.pxigo.extra_key_biometric_enable";

    public static final String EXTRA_KEY_SHARE_FILE_LIST = "com.taldalio.pxigo.extra_key_share_file_list";

    public static final String EXTRA_KEY_CAMERA_TYPE = "com.taldalio.pxigo.extra_key_camera_type";

    public static final String EXTRA_KEY_STREAMING_TYPE = "com.taldalio.pxigo.extra_key_streaming_type";

    public static final String EXTRA_KEY_UNPAIR_DEVICE = "com.taldalio.pxigo.extra_key_unpair_device";

    public static final String EXTRA_KEY_CLIPBOARD_STRING = "com.taldalio.pxigo.extra_key_clipboard_string";

    public static final String EXTRA_KEY_CURRENT_SSID = "com.taldalio.pxigo.extra_key_current_ssid";

    public static final String EXTRA_KEY_PHONE_WIFI_DIRECT_NAME = "com.taldalio.pxigo.extra_key_phone_wifi_direct_name";

    /**
     * Declared among the extra keys although its name starts with ACTION_; its value follows the
     * action pattern.
     */
    public static final String ACTION_REPORT_PHONE_WIF_DIRECT_NAME = "com.taldalio.pxigo.action_report_phone_wifi_direct_name";

    public static final String ACTION_SHARE_CLIPBOARD_TO_PC = "com.taldalio.pxigo.action_share_clipboard_to_pc";

    /**
     * Private, so INSTANCE stays the only instance short of reflection.
     */
    private Actions() {
    }

    @markers.PropertyMarker
    public static void getACTION_START_SCAN$annotations() {
    }

    /**
     * Same as the method above, for ACTION_STOP_SCAN; only these two constants have such a marker
     * method.
     */
    @markers.PropertyMarker
    public static void getACTION_STOP_SCAN$annotations() {
    }
}
