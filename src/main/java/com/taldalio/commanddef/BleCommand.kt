/*
 * Declares the one-byte command and response codes, plus four-byte command arrays, as plain
 * constants with no encoding or decoding logic. Many byte values repeat under different names, so
 * a byte read on its own does not identify one constant; which name applies depends on the
 * direction and context of the message. CommandTag and MainResponseCode repeat many of these
 * values as enums.
 */
package com.taldalio.commanddef

object BleCommand {
    /* basic */
    const val COMMAND_FILE_SERVER_MESSAGE_FROM_PHONE: Byte = 0xFF.toByte()
    const val COMMAND_TEST_MESSAGE: Byte = 0xFE.toByte()
    const val COMMAND_ACK: Byte = 0x00.toByte()
    /**
     * Byte is signed, so 0xF0.toByte() is -16 and 0xE0.toByte() is -32; a received Byte must be
     * compared with these converted values, not with the Int literals.
     */
    const val COMMAND_SOCKET_STATE_REPORT: Byte = 0xF0.toByte()
    const val COMMAND_NETWORK_ERROR_REPORT: Byte = 0xE0.toByte()

    // Use for response
    const val RESPONSE_OK: Byte = 0x00.toByte()
    /**
     * RESPONSE_OK has the same value, 0x00, as COMMAND_ACK, so a zero byte matches both; the
     * failure and busy values follow as 1 and 2.
     */
    const val RESPONSE_FAIL: Byte = 0x01.toByte()
    const val RESPONSE_BUSY: Byte = 0x02.toByte()

    /**
     * Arrays cannot be const, so these are vals that fix only the reference: writing into the
     * array changes it for every user. Compare received bytes with contentEquals, because == on
     * arrays checks identity.
     */
    val COMMAND_TCP_CONNECTION_HEADER: ByteArray = byteArrayOf(0x55.toByte(), 0x79.toByte(), 0x84.toByte(), 0x65.toByte())
    /**
     * Each four-byte command is an id byte followed by three zero bytes; for example, video
     * streaming is 0x21, 0, 0, 0.
     */
    val COMMAND_CLIENT_SEND_CLIPBOARD_TEXT: ByteArray = byteArrayOf(0x01.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())
    val COMMAND_CLIENT_SEND_FILE: ByteArray = byteArrayOf(0x12.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())
    val COMMAND_CLIENT_RECEIVE_PC_FILE: ByteArray = byteArrayOf(0x13.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())
    val COMMAND_GET_PC_CLIPBOARD: ByteArray = byteArrayOf(0x03.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())
    val COMMAND_CHECK_CLIENT_ACCESS_TOKEN: ByteArray = byteArrayOf(0xA1.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())
    val COMMAND_EXTEND: ByteArray = byteArrayOf(0x25.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())
    val COMMAND_VIDEO_STREAMING: ByteArray = byteArrayOf(0x21.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())


    /**
     * Request and response share 0x05, so a reply can be told apart only by its direction; the
     * busy case uses the separate value 0x0F.
     */
    const val COMMAND_READ_TEMP = 0x05.toByte()
    const val COMMAND_READ_TEMP_RESPONSE = 0x05.toByte()
    const val COMMAND_READ_TEMP_BUSY = 0x0F.toByte()
    const val COMMAND_WRITE_TEMP = 0x03.toByte()
    const val COMMAND_WRITE_TEMP_RESPONSE = 0x03.toByte()

    const val COMMAND_GET_MTU_SIZE = 0x02.toByte()

    const val COMMAND_GET_MTU_SIZE_RESPONSE = 0x02.toByte()

    const val COMMAND_REGISTER = 0x01.toByte()

    const val COMMAND_REGISTER_RESPONSE = 0x01.toByte()
    const val COMMAND_NOTIFY_PC_TO_DISCONNECT_CONNECTION = 0x39.toByte()
    const val COMMAND_DISCONNECT_CURRENT_CONNECTION = 0x08.toByte()

    const val COMMAND_DISCONNECT_CURRENT_CONNECTION_RESPONSE = 0x08.toByte()
    const val COMMAND_MESSAGE_RESPONSE = 0x07.toByte()
    /**
     * 0x30 is reused by COMMAND_KEYBOARD_MOUSE_SWITCH, COMMAND_KM_TRACKING and
     * COMMAND_KEYBOARD_MOUSE_SWITCH_BACK below, so all four are equal as bytes.
     */
    const val COMMAND_KEEP_ALIVE_FEEDBACK = 0x30.toByte()
    const val COMMAND_REQUEST_PHONE_UUID = 0x10.toByte()

    const val COMMAND_RESPONSE_PHONE_UUID = 0x20.toByte()
    const val COMMAND_REQUEST_PHONE_NAME = 0x11.toByte()

    const val COMMAND_RESPONSE_PHONE_NAME = 0x21.toByte()
    const val COMMAND_FORGET_FROM_PC = 0x12.toByte()

    const val COMMAND_FORGET_FROM_PHONE = 0x12.toByte()
    const val COMMAND_REPORT_STATUS_CHANGED = 0x32.toByte()

    const val COMMAND_PC_EXIST = 0x33.toByte()
    /**
     * Same byte, 0x21, as COMMAND_RESPONSE_PHONE_NAME; the two requests likewise share 0x11.
     */
    const val COMMAND_RESPONSE_FW_VERSION = 0x21.toByte()

    const val COMMAND_REQUEST_NETWORK_CHANGE = 0x31.toByte()
    const val COMMAND_REQUEST_FW_VERSION = 0x11.toByte()

    const val COMMAND_ACTIVATE_FROM_PC = 0x50.toByte()
    const val COMMAND_AI_ASSISTANT_REQUEST_STATE = 0x60.toByte()
    const val COMMAND_AP_MODE_INFO_NEW = 0x23.toByte()
    const val COMMAND_AP_MODE_OPERATION_FAIL = 0x19.toByte()
    const val COMMAND_ASK_PC_EXTEND_MONITOR = 0x45.toByte()
    const val COMMAND_ASK_STOP_PC_EXTEND = 0x47.toByte()
    const val COMMAND_CALIBRATION_VIEW_CREATED = 0x53.toByte()
    const val COMMAND_CONNECTION_COMPLETED = 0x34.toByte()
    /**
     * 0x47 is also COMMAND_ASK_STOP_PC_EXTEND; in the same way 0x45 pairs SESSION_BEGIN with
     * ASK_PC_EXTEND_MONITOR, and 0x46 pairs SESSION_END with START_ACK.
     */
    const val COMMAND_EXTEND_ERROR_NOTIFICATION = 0x47.toByte()
    const val COMMAND_FEATURE_SESSION_BEGIN = 0x45.toByte()
    const val COMMAND_FEATURE_SESSION_END = 0x46.toByte()
    const val COMMAND_FEATURE_SESSION_END_ACK = 0x48.toByte()
    const val COMMAND_FEATURE_SESSION_START_ACK = 0x46.toByte()
    /**
     * Equal to COMMAND_FILE_SERVER_MESSAGE_FROM_PHONE: 0xFF becomes -1 as a Byte in both.
     */
    const val COMMAND_FILE_SERVER_MESSAGE_FROM_PC = 0xFF.toByte()
    const val COMMAND_FORCE_BACKUP = 0x14.toByte()
    const val COMMAND_INSUFFICIENT_CACHE_SPACE = 0x18.toByte()
    const val COMMAND_MANUAL_CLOSE_PROJECTION_WINDOW = 0x19.toByte()
    const val COMMAND_MANUAL_CONTROL_BRIGHTNESS_LEVEL = 0x61.toByte()
    const val COMMAND_NOTIFY_PC_JOB_AND_PROJECTION_STATUS = 0x17.toByte()
    const val COMMAND_REPORT_MOUSE_CALIBRATION_RESULT = 0x54.toByte()
    const val COMMAND_REPORT_PHONE_WIFI_DIRECT_NAME = 0x22.toByte()
    const val COMMAND_REQUEST_FILE_TRANSFER_FROM_PC = 0x13.toByte()
    const val COMMAND_REQUEST_FILE_TRANSFER_FROM_PHONE = 0x13.toByte()
    const val COMMAND_REQUEST_PC_NAME = 0x15.toByte()
    const val COMMAND_REQUEST_PHONE_TYPE = 0x15.toByte()
    const val COMMAND_REQUEST_SEND_LOG_FILE = 0x22.toByte()
    const val COMMAND_REQUEST_SERVER_IP_INFO = 0x32.toByte()
    const val COMMAND_RESPONSE_AI_ASSISTANT_STATE = 0x60.toByte()
    const val COMMAND_RESPONSE_IP_V4_TABLE = 0x36.toByte()
    const val COMMAND_RESPONSE_IP_V6_TABLE = 0x37.toByte()
    const val COMMAND_RESPONSE_PC_NAME = 0x16.toByte()
    const val COMMAND_RESPONSE_PHONE_TYPE = 0x14.toByte()
    const val COMMAND_RESPONSE_SERVER_IP_INFO = 0x35.toByte()
    /**
     * 0x50 is also COMMAND_ACTIVATE_FROM_PC.
     */
    const val COMMAND_SEND_ACTIVATE_DEVICE = 0x50.toByte()
    const val COMMAND_SEND_BATTERY_LEVEL = 0x51.toByte()
    const val COMMAND_SEND_WIFI_DIRECT_DISCONNECT_REQUEST_TO_PC = 0x23.toByte()
    const val COMMAND_SERVER_SESSION_SWITCH = 0x24.toByte()
    const val COMMAND_UPDATE_SCREEN_SIZE = 0x43.toByte()
    const val COMMAND_WIFI_DIRECT_CONNECTION_STATUS_FROM_PC = 0x20.toByte()

    const val COMMAND_KEYBOARD_MOUSE_SWITCH = 0x30.toByte()

    const val COMMAND_KEYBOARD_MOUSE_SWITCH_IN = 0x42.toByte()

    const val COMMAND_KM_TRACKING = 0x30.toByte()

    const val COMMAND_KEYBOARD_MOUSE_SWITCH_OUT = 0x43.toByte()

    const val COMMAND_KEYBOARD_MOUSE_SWITCH_BACK = 0x30.toByte()

    /**
     * 0x31 is also COMMAND_REQUEST_NETWORK_CHANGE.
     */
    const val COMMAND_KEYBOARD_MOUSE_SWITCH_HANDLED = 0x31.toByte()
}
