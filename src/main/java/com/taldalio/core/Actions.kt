/*
 * Holds fixed string identifiers, every one under the com.taldalio.pxigo prefix: ACTION_ names for
 * actions and EXTRA_KEY_ names for the keys of values carried with them. Being const val, each
 * value is inlined at compile time into the code that reads it, so a changed string reaches
 * callers only once they are rebuilt. Senders and receivers must agree on the exact text, letter
 * case included.
 */
package com.taldalio.core

/**
 * A Kotlin object with no state, so the constants are read as Actions.NAME without creating
 * anything.
 */
object Actions {
    const val ACTION_TEST = "com.taldalio.pxigo.action_test"

    const val EXTRA_KEY_BUNDLE = "com.taldalio.pxigo.extra_key_bundle"
    const val EXTRA_KEY_LINK_STRING = "com.taldalio.pxigo.extra_key_link_string"
    const val EXTRA_KEY_INTENT = "com.taldalio.pxigo.extra_key_intent"

    /**
     * An action followed by the extra key for its value; pairs like this are kept next to each
     * other so the key for an action is found beside it.
     */
    const val ACTION_SET_BIOMETRIC_ENABLE = "com.taldalio.pxigo.action_set_biometric_enable"
    const val EXTRA_KEY_BIOMETRIC_ENABLE = "com.taldalio.pxigo.extra_key_biometric_enable"

    const val ACTION_FINISH_OPEN_CAMERA_ACTIVITY = "com.taldalio.pxigo.action_finish_open_camera_activity"

    const val ACTION_RECONNECT_WITH_DEVICE = "com.taldalio.pxigo.action_reconnect_with_device"
    const val EXTRA_KEY_RECONNECT_DEVICE = "com.taldalio.pxigo.extra_key_reconnect_device"

    const val ACTION_LAUNCH_CHECK = "com.taldalio.pxigo.action_launch_check"
    const val ACTION_LAUNCH_CHECK_FROM_BOOT = "com.taldalio.pxigo.action_launch_check_from_boot"
    const val ACTION_DEVICE_FOUND = "com.taldalio.pxigo.action_device_found"
    const val EXTRA_KEY_BLUETOOTH_DEVICE = "com.taldalio.pxigo.extra_key_bluetooth_device"
    /**
     * This value is the start of ACTION_CHECK_CONNECTIVITY_RESULT and
     * ACTION_CHECK_CONNECTIVITY_FOR_DROP_VIEW, so matching must compare whole strings; a prefix
     * test would take a reply for the request.
     */
    const val ACTION_CHECK_CONNECTIVITY = "com.taldalio.pxigo.action_check_connectivity"
    const val ACTION_CHECK_CONNECTIVITY_RESULT = "com.taldalio.pxigo.action_check_connectivity_result"
    /**
     * Deprecated with an empty message, so uses compile with a warning that names no replacement;
     * the string itself still matches as before.
     */
    @Deprecated("")
    const val ACTION_START_SCAN = "com.taldalio.pxigo.action_start_scan"
    const val ACTION_RESUME_EXTEND = "com.taldalio.pxigo.action_resume_extend"
    const val ACTION_DISCONNECT_THIS_DEVICE = "com.taldalio.pxigo.action_disconnect_this_device"
    const val ACTION_FORGET_FROM_PHONE = "com.taldalio.pxigo.action_forget_from_phone"

    const val ACTION_GET_SERVER_INFO = "com.taldalio.pxigo.action_get_server_info"
    const val EXTRA_KEY_CONNECT_RESULT = "com.taldalio.pxigo.extra_key_connect_result"
    const val ACTION_CONNECT_RESULT = "com.taldalio.pxigo.action_connect_result"
    const val ACTION_CHECK_CONNECTIVITY_FOR_DROP_VIEW = "com.taldalio.pxigo.action_check_connectivity_for_drop_view"
    const val EXTRA_KEY_CURRENT_SSID = "com.taldalio.pxigo.extra_key_current_ssid"
    const val ACTION_CHECK_CONNECTIVITY_FOR_DROP_VIEW_RESULT =
        "com.taldalio.pxigo.action_check_connectivity_for_drop_view_result"
    const val ACTION_ASK_SERVER_EXTEND_MONITOR = "com.taldalio.pxigo.action_ask_server_extend_monitor"

    const val EXTRA_KEY_NEARBY_WIFI_DEVICES_PERMISSION_RESULT =
        "com.taldalio.pxigo.extra_key_nearby_wifi_devices_permission_result"

    const val ACTION_SHARE_LINK = "com.taldalio.pxigo.action_share_link"
        /**
         * The extra indent only groups this key under ACTION_SHARE_LINK; it has no effect on the
         * value, and the same holds for the other indented keys below.
         */
        const val EXTRA_KEY_IS_URL = "com.taldalio.pxigo.extra_key_is_url"

    const val ACTION_SHARE_FILE_FROM_DROP = "com.taldalio.pxigo.action_share_file_from_drop"

    const val EXTRA_KEY_PENDING_INTENT_START = "com.taldalio.pxigo.extra_key_pending_intent_start"

    const val ACTION_MIRROR_STATUS = "com.taldalio.pxigo.action_mirror_status"

    const val ACTION_OPEN_FILES_APP = "com.taldalio.pxigo.action_open_files_app"

    const val ACTION_OPEN_DOWNLOAD_FOLDER = "com.taldalio.pxigo.action_open_download_folder"

    @Deprecated("")
    const val ACTION_STOP_SCAN = "com.taldalio.pxigo.action_stop_scan"

    /**
     * From here some values end in upper case while earlier ones are lower case; matching is
     * exact, so copy a value as written rather than rebuilding it from the constant's name.
     */
    const val ACTION_ASK_STOP_PC_EXTEND = "com.taldalio.pxigo.ACTION_ASK_STOP_PC_EXTEND"
    const val ACTION_NOTIFY_STOP_SERVICE = "com.taldalio.pxigo.ACTION_NOTIFY_STOP_SERVICE"

    const val ACTION_LAUNCH_ACTIVITY = "com.taldalio.pxigo.ACTION_LAUNCH_ACTIVITY"
    const val EXTRA_KEY_TYPE = "com.taldalio.pxigo.extra_key_type"

    const val ACTION_REPORT_PHONE_WIF_DIRECT_NAME = "com.taldalio.pxigo.action_report_phone_wifi_direct_name"
    const val EXTRA_KEY_PHONE_WIFI_DIRECT_NAME = "com.taldalio.pxigo.extra_key_phone_wifi_direct_name"

    const val ACTION_REQUEST_CREATE_CHOOSER = "com.taldalio.pxigo.action_request_create_chooser"

    const val ACTION_JOIN_NETWORK = "com.taldalio.pxigo.ACTION_JOIN_NETWORK"
        const val EXTRA_KEY_AP_OR_DIRECT = "com.taldalio.pxigo.extra_key_ap_or_direct"

    const val ACTION_CHECK_TASK_MIRROR = "com.taldalio.pxigo.ACTION_CHECK_TASK_MIRROR"

    const val ACTION_SERVICE_RUNNING_NOTIFICATION_PRESSED = "com.taldalio.pxigo.action_service_running_notification_pressed"

    const val ACTION_CAMERA_REPORT = "com.taldalio.pxigo.action_camera_report"
        const val EXTRA_KEY_CAMERA_TYPE = "com.taldalio.pxigo.extra_key_camera_type"

    const val ACTION_SHARE_DATA = "com.taldalio.pxigo.action_share_data"
        const val EXTRA_KEY_SHARE_FILE_LIST = "com.taldalio.pxigo.extra_key_share_file_list"
    const val ACTION_SHARE_DATA_PROGRESS = "com.taldalio.pxigo.ACTION_SHARE_DATA_PROGRESS"
    const val ACTION_INSUFFICIENT_CACHE_SPACE = "com.taldalio.pxigo.action_insufficient_cache_space"
    const val ACTION_CANCEL_SHARE_DATA_RESULT = "com.taldalio.pxigo.ACTION_CANCEL_SHARE_DATA_RESULT"

    const val ACTION_BROADCAST_FOR_PXIGO_NOTIFICATION = "com.taldalio.pxigo.action_broadcast_for_pxigo_notification"

    const val ACTION_UPDATE_SCREEN_SIZE = "com.taldalio.pxigo.action_update_screen_size"

    const val ACTION_QUERY_AP_MODE_INFO = "com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO"

    /**
     * These keys stand without an ACTION_ line beside them, so which action carries each one is
     * not fixed here.
     */
    const val EXTRA_KEY_DISCONNECT_DEVICE = "com.taldalio.pxigo.extra_key_disconnect_device"
    const val EXTRA_KEY_UNPAIR_DEVICE = "com.taldalio.pxigo.extra_key_unpair_device"
    const val EXTRA_KEY_PENDING_INTENT_STOP = "com.taldalio.pxigo.extra_key_pending_intent_stop"

    const val ACTION_REPORT_MOUSE_CALIBRATION_RESULT = "com.taldalio.pxigo.ACTION_REPORT_MOUSE_CALIBRATION_RESULT"
    const val ACTION_CALIBRATION_VIEW_CREATED = "com.taldalio.pxigo.ACTION_CALIBRATION_VIEW_CREATED"

    const val ACTION_SHUTDOWN_SERVICE = "com.taldalio.pxigo.ACTION_SHUTDOWN_SERVICE"
    const val ACTION_QUERY_NETWORK_INFO = "com.taldalio.pxigo.ACTION_QUERY_NETWORK_INFO"

    const val ACTION_SHARE_CAMERA_STREAM = "com.taldalio.pxigo.action_share_camera_stream"
    const val ACTION_STOP_SHARE_CAMERA_STREAM = "com.taldalio.pxigo.action_stop_share_camera_stream"
    /**
     * Its value begins with the whole of ACTION_STOP_SHARE_CAMERA_STREAM's value, so only full
     * string equality keeps the two apart; startsWith would match both for this one.
     */
    const val ACTION_STOP_SHARE_CAMERA_STREAM_WITHOUT_PC_CLOSE_WINDOW =
        "com.taldalio.pxigo.action_stop_share_camera_stream_without_pc_close_window"
    const val EXTRA_KEY_STREAMING_TYPE = "com.taldalio.pxigo.extra_key_streaming_type"

    const val ACTION_SHARE_CLIPBOARD_TO_PC = "com.taldalio.pxigo.action_share_clipboard_to_pc"
        const val EXTRA_KEY_CLIPBOARD_STRING = "com.taldalio.pxigo.extra_key_clipboard_string"

    const val ACTION_SEND_WIFI_DIRECT_DISCONNECT_REQUEST_TO_PC =
        "com.taldalio.pxigo.action_send_wifi_direct_disconnect_request_to_pc"

    /**
     * ACTION_SHARE_INTERNAL begins like ACTION_SHARE_LINK, ACTION_SHARE_DATA and the other share
     * actions, so again only whole-string comparison tells them apart.
     */
    const val ACTION_SHARE_INTERNAL = "com.taldalio.pxigo.action_share_internal"

    const val ACTION_CHECK_BRIGHTNESS = "com.taldalio.pxigo.action_check_brightness"
}
