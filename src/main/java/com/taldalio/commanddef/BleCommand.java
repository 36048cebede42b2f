/*
 * Defines the byte codes of a command protocol: single-byte opcodes as compile-time constants,
 * plus four-byte prefixes held in private arrays and exposed through getters on the INSTANCE
 * singleton. Many names share one value, so a received byte alone does not tell which meaning
 * applies. Java inlines these constants into calling code, so changing a value requires its
 * callers to be recompiled.
 */
package com.taldalio.commanddef;

public final class BleCommand {
	/**
	 * 96 serves both the assistant state request and its response. Several request and reply pairs
	 * below share one opcode in the same way.
	 */
	public static final byte COMMAND_AI_ASSISTANT_REQUEST_STATE = 96;
	public static final byte COMMAND_RESPONSE_AI_ASSISTANT_STATE = 96;
	public static final byte COMMAND_MANUAL_CONTROL_BRIGHTNESS_LEVEL = 97;
	/**
	 * Each of the seven code-prefixed arrays holds one code byte followed by three zero bytes. The
	 * TCP header array further down does not follow this pattern.
	 */
	private static final byte[] COMMAND_CLIENT_SEND_CLIPBOARD_TEXT = new byte[]{1, 0, 0,
			0};
	private static final byte[] COMMAND_CLIENT_SEND_FILE = new byte[]{18, 0, 0, 0};
	private static final byte[] COMMAND_CLIENT_RECEIVE_PC_FILE = new byte[]{19, 0, 0,
			0};
	private static final byte[] COMMAND_GET_PC_CLIPBOARD = new byte[]{3, 0, 0, 0};
	private static final byte[] COMMAND_CHECK_CLIENT_ACCESS_TOKEN = new byte[]{-95, 0,
			0, 0};
	private static final byte[] COMMAND_EXTEND = new byte[]{37, 0, 0, 0};
	private static final byte[] COMMAND_VIDEO_STREAMING = new byte[]{33, 0, 0, 0};
	/**
	 * Created before COMMAND_TCP_CONNECTION_HEADER is initialized. This is harmless only because
	 * the constructor reads no static field; any array declared below this line would still be
	 * null there.
	 */
	public static final BleCommand INSTANCE = new BleCommand();
	/**
	 * Opcodes 1, 2, 3, 5 and 8 each name a command and its response with the same byte.
	 */
	public static final byte COMMAND_REGISTER = 1;
	public static final byte COMMAND_REGISTER_RESPONSE = 1;
	public static final byte COMMAND_GET_MTU_SIZE = 2;
	public static final byte COMMAND_GET_MTU_SIZE_RESPONSE = 2;
	public static final byte COMMAND_WRITE_TEMP = 3;
	public static final byte COMMAND_WRITE_TEMP_RESPONSE = 3;
	public static final byte COMMAND_READ_TEMP = 5;
	public static final byte COMMAND_READ_TEMP_RESPONSE = 5;
	public static final byte COMMAND_DISCONNECT_CURRENT_CONNECTION = 8;
	public static final byte COMMAND_DISCONNECT_CURRENT_CONNECTION_RESPONSE = 8;
	public static final byte COMMAND_REQUEST_PHONE_UUID = 16;
	public static final byte COMMAND_REQUEST_PHONE_NAME = 17;
	/**
	 * 17 is shared by the phone-name request and the firmware-version request. A switch over these
	 * constants therefore cannot list both as case labels, because duplicate labels do not
	 * compile.
	 */
	public static final byte COMMAND_REQUEST_FW_VERSION = 17;
	public static final byte COMMAND_FORGET_FROM_PC = 18;
	public static final byte COMMAND_FORGET_FROM_PHONE = 18;
	public static final byte COMMAND_REQUEST_FILE_TRANSFER_FROM_PC = 19;
	public static final byte COMMAND_REQUEST_FILE_TRANSFER_FROM_PHONE = 19;
	public static final byte COMMAND_RESPONSE_PHONE_TYPE = 20;
	public static final byte COMMAND_FORCE_BACKUP = 20;
	public static final byte COMMAND_REQUEST_PC_NAME = 21;
	public static final byte COMMAND_REQUEST_PHONE_TYPE = 21;
	public static final byte COMMAND_RESPONSE_PC_NAME = 22;
	public static final byte COMMAND_NOTIFY_PC_JOB_AND_PROJECTION_STATUS = 23;
	public static final byte COMMAND_INSUFFICIENT_CACHE_SPACE = 24;
	public static final byte COMMAND_AP_MODE_OPERATION_FAIL = 25;
	public static final byte COMMAND_MANUAL_CLOSE_PROJECTION_WINDOW = 25;
	/**
	 * 32 names both the phone UUID response and the Wi-Fi Direct status. The UUID request uses 16,
	 * so not every request shares a code with its reply.
	 */
	public static final byte COMMAND_RESPONSE_PHONE_UUID = 32;
	public static final byte COMMAND_WIFI_DIRECT_CONNECTION_STATUS_FROM_PC = 32;
	public static final byte COMMAND_REQUEST_SEND_LOG_FILE = 34;
	public static final byte COMMAND_REPORT_PHONE_WIFI_DIRECT_NAME = 34;
	public static final byte COMMAND_RESPONSE_FW_VERSION = 33;
	public static final byte COMMAND_RESPONSE_PHONE_NAME = 33;
	public static final byte COMMAND_SEND_WIFI_DIRECT_DISCONNECT_REQUEST_TO_PC = 35;
	public static final byte COMMAND_AP_MODE_INFO_NEW = 35;
	public static final byte COMMAND_SERVER_SESSION_SWITCH = 36;
	public static final byte COMMAND_TEST_MESSAGE = -2;
	public static final byte COMMAND_FILE_SERVER_MESSAGE_FROM_PC = -1;
	public static final byte COMMAND_FILE_SERVER_MESSAGE_FROM_PHONE = -1;
	/**
	 * 0 is both the success status and the acknowledgement opcode, and 1 is both the failure
	 * status and the register opcode, so context decides how to read the byte.
	 */
	public static final byte RESPONSE_OK = 0;
	public static final byte COMMAND_ACK = 0;
	public static final byte RESPONSE_FAIL = 1;
	public static final byte RESPONSE_BUSY = 2;
	public static final byte COMMAND_CONNECTION_COMPLETED = 52;
	public static final byte COMMAND_REQUEST_SERVER_IP_INFO = 50;
	public static final byte COMMAND_REPORT_STATUS_CHANGED = 50;
	public static final byte COMMAND_RESPONSE_SERVER_IP_INFO = 53;
	public static final byte COMMAND_RESPONSE_IP_V4_TABLE = 54;
	public static final byte COMMAND_RESPONSE_IP_V6_TABLE = 55;
	/**
	 * 67 names both the switch-out and the screen-size update, while switch-in is 66.
	 */
	public static final byte COMMAND_KEYBOARD_MOUSE_SWITCH_OUT = 67;
	public static final byte COMMAND_KEYBOARD_MOUSE_SWITCH_IN = 66;
	public static final byte COMMAND_UPDATE_SCREEN_SIZE = 67;
	public static final byte COMMAND_NOTIFY_PC_TO_DISCONNECT_CONNECTION = 57;
	public static final byte COMMAND_PC_EXIST = 51;
	public static final byte COMMAND_REQUEST_NETWORK_CHANGE = 49;
	public static final byte COMMAND_KEYBOARD_MOUSE_SWITCH_HANDLED = 49;
	public static final byte COMMAND_FEATURE_SESSION_BEGIN = 69;
	public static final byte COMMAND_ASK_PC_EXTEND_MONITOR = 69;
	public static final byte COMMAND_FEATURE_SESSION_START_ACK = 70;
	public static final byte COMMAND_FEATURE_SESSION_END = 70;
	public static final byte COMMAND_ASK_STOP_PC_EXTEND = 71;
	public static final byte COMMAND_EXTEND_ERROR_NOTIFICATION = 71;
	public static final byte COMMAND_FEATURE_SESSION_END_ACK = 72;
	public static final byte COMMAND_SOCKET_STATE_REPORT = -16;
	public static final byte COMMAND_NETWORK_ERROR_REPORT = -32;
	public static final byte COMMAND_MESSAGE_RESPONSE = 7;
	public static final byte COMMAND_SEND_ACTIVATE_DEVICE = 80;
	public static final byte COMMAND_SEND_BATTERY_LEVEL = 81;
	/**
	 * Four names share 48, and 80 is both the device activation send and the activation from the
	 * PC.
	 */
	public static final byte COMMAND_KEEP_ALIVE_FEEDBACK = 48;
	public static final byte COMMAND_KEYBOARD_MOUSE_SWITCH_BACK = 48;
	public static final byte COMMAND_KM_TRACKING = 48;
	public static final byte COMMAND_KEYBOARD_MOUSE_SWITCH = 48;
	public static final byte COMMAND_ACTIVATE_FROM_PC = 80;
	public static final byte COMMAND_READ_TEMP_BUSY = 15;
	/**
	 * Four-byte header for TCP connections, with no trailing zeros.
	 */
	private static final byte[] COMMAND_TCP_CONNECTION_HEADER = new byte[]{85, 121,
			-124, 101};
	
	/**
	 * Private, so INSTANCE stays the only object. It needs no state because every field is static.
	 */
	private BleCommand() {
	}
	
	/**
	 * @see BleCommand#COMMAND_VIDEO_STREAMING
	 */
	public static void getCOMMAND_VIDEO_STREAMING$annotations() {
	}
	
	/**
	 * Returns the shared static array itself, as does each array getter below, so callers must
	 * treat the result as read-only.
	 */
	public final byte[] getCOMMAND_CHECK_CLIENT_ACCESS_TOKEN() {
		return COMMAND_CHECK_CLIENT_ACCESS_TOKEN;
	}
	
	public final byte[] getCOMMAND_CLIENT_RECEIVE_PC_FILE() {
		return COMMAND_CLIENT_RECEIVE_PC_FILE;
	}
	
	public final byte[] getCOMMAND_CLIENT_SEND_CLIPBOARD_TEXT() {
		return COMMAND_CLIENT_SEND_CLIPBOARD_TEXT;
	}
	
	public final byte[] getCOMMAND_CLIENT_SEND_FILE() {
		return COMMAND_CLIENT_SEND_FILE;
	}
	
	public final byte[] getCOMMAND_EXTEND() {
		return COMMAND_EXTEND;
	}
	
	public final byte[] getCOMMAND_GET_PC_CLIPBOARD() {
		return COMMAND_GET_PC_CLIPBOARD;
	}
	
	public final byte[] getCOMMAND_TCP_CONNECTION_HEADER() {
		return COMMAND_TCP_CONNECTION_HEADER;
	}
	
	public final byte[] getCOMMAND_VIDEO_STREAMING() {
		return COMMAND_VIDEO_STREAMING;
	}
}
