/*
 * Holds five UUID constants, built once at class load from short code strings, and converts
 * Android Bluetooth integer codes into readable text. Everything is reached through the single
 * INSTANCE, and the UUIDs are exposed through getters. Each converter is a switch over platform
 * constants with a default branch. Any int therefore yields a non-null string, and no call changes
 * state.
 */
package com.taldalio.common;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;

import org.jetbrains.annotations.NotNull;

import java.util.UUID;

public final class BleUtility {

	/**
	 * Single shared instance. Every method is an instance method, so callers go through INSTANCE.
	 */
	public static final BleUtility INSTANCE = new BleUtility();

	private BleUtility() {
		//nop
	}

	/**
	 * Built from the same short code string as UUID_SERVICE_PXIGO, so both getters return UUIDs
	 * made from identical input.
	 */
	private static final UUID UUID_PXIGO = UuidToolsKt.uuidFromShortCodeString("F3C2");

	private static final UUID UUID_SERVICE_PXIGO = UuidToolsKt.uuidFromShortCodeString("F3C2");

	private static final UUID UUID_MAIN = UuidToolsKt.uuidFromShortCodeString("F3C3");

	private static final UUID UUID_MESSAGE = UuidToolsKt.uuidFromShortCodeString("F3C4");

	private static final UUID UUID_DESCRIPTOR = UuidToolsKt.uuidFromShortCodeString("2902");

	@NotNull
	public final UUID getUUID_PXIGO() {
		return UUID_PXIGO;
	}

	@NotNull
	public final UUID getUUID_SERVICE_PXIGO() {
		return UUID_SERVICE_PXIGO;
	}

	@NotNull
	public final UUID getUUID_MAIN() {
		return UUID_MAIN;
	}

	@NotNull
	public final UUID getUUID_MESSAGE() {
		return UUID_MESSAGE;
	}

	@NotNull
	public final UUID getUUID_DESCRIPTOR() {
		return UUID_DESCRIPTOR;
	}

	/**
	 * GATT_SUCCESS is the only code returned bare. Every other matched code, and any unmatched
	 * one, carries the raw number; an unmatched 133, for example, gives "Unknown(133)".
	 */
	@NotNull
	public final String dumpGattStatus(int status) {
		switch (status) {
			case ((BluetoothGatt.GATT_SUCCESS)):
				return "GATT_SUCCESS";
			case ((BluetoothGatt.GATT_READ_NOT_PERMITTED)):
				return "GATT_READ_NOT_PERMITTED(" + status + ')';
			case ((BluetoothGatt.GATT_WRITE_NOT_PERMITTED)):
				return "GATT_WRITE_NOT_PERMITTED(" + status + ')';
			case ((BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION)):
				return "GATT_INSUFFICIENT_AUTHENTICATION(" + status + ')';
			case ((BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED)):
				return "GATT_REQUEST_NOT_SUPPORTED(" + status + ')';
			case ((BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION)):
				return "GATT_INSUFFICIENT_ENCRYPTION(" + status + ')';
			case ((BluetoothGatt.GATT_INVALID_OFFSET)):
				return "GATT_INVALID_OFFSET(" + status + ')';
			case ((BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH)):
				return "GATT_INVALID_ATTRIBUTE_LENGTH(" + status + ')';
			case ((BluetoothGatt.GATT_CONNECTION_CONGESTED)):
				return "GATT_CONNECTION_CONGESTED(" + status + ')';
			case ((BluetoothGatt.GATT_FAILURE)):
				return "GATT_FAILURE(" + status + ')';
			default:
				return "Unknown(" + status + ')';
		}
	}

	/**
	 * Collects the name in a local and returns once. Unlike most converters here, an unmatched
	 * value gives plain "Unknown" with no number, so the raw value does not appear in the text.
	 */
	@NotNull
	public final String majorDeviceClassName(int major) {
		String name;
		switch (major) {
			case ((BluetoothClass.Device.Major.AUDIO_VIDEO)):
				name = "AUDIO_VIDEO";
				break;
			case ((BluetoothClass.Device.Major.COMPUTER)):
				name = "COMPUTER";
				break;
			case ((BluetoothClass.Device.Major.HEALTH)):
				name = "HEALTH";
				break;
			case ((BluetoothClass.Device.Major.IMAGING)):
				name = "IMAGING";
				break;
			case ((BluetoothClass.Device.Major.MISC)):
				name = "MISC";
				break;
			case ((BluetoothClass.Device.Major.NETWORKING)):
				name = "NETWORKING";
				break;
			case ((BluetoothClass.Device.Major.PERIPHERAL)):
				name = "PERIPHERAL";
				break;
			case ((BluetoothClass.Device.Major.PHONE)):
				name = "PHONE";
				break;
			case ((BluetoothClass.Device.Major.TOY)):
				name = "TOY";
				break;
			case ((BluetoothClass.Device.Major.WEARABLE)):
				name = "WEARABLE";
				break;
			case ((BluetoothClass.Device.Major.UNCATEGORIZED)):
				name = "UNCATEGORIZED";
				break;
			default:
				name = "Unknown";
				break;
		}
		return name;
	}

	/**
	 * DEVICE_TYPE_UNKNOWN maps to lowercase "unknown", while a value outside the four constants
	 * gives "Unknown(n)". The two cases therefore stay distinguishable in output.
	 */
	@NotNull
	public final String bluetoothDeviceType(int type) {
		switch (type) {
			case ((BluetoothDevice.DEVICE_TYPE_DUAL)):
				return "dual";
			case ((BluetoothDevice.DEVICE_TYPE_CLASSIC)):
				return "classic";
			case ((BluetoothDevice.DEVICE_TYPE_LE)):
				return "le";
			case ((BluetoothDevice.DEVICE_TYPE_UNKNOWN)):
				return "unknown";
			default:
				return "Unknown(" + type + ')';
		}
	}

	/**
	 * Matches the connection state constants through BluetoothGattServer. Unmatched values keep
	 * their number, so 9 gives "Unknown(9)".
	 */
	@NotNull
	public final String dumpGattState(int state) {
		switch (state) {
			case ((BluetoothGattServer.STATE_CONNECTING)):
				return "STATE_CONNECTING";
			case ((BluetoothGattServer.STATE_CONNECTED)):
				return "STATE_CONNECTED";
			case ((BluetoothGattServer.STATE_DISCONNECTING)):
				return "STATE_DISCONNECTING";
			case ((BluetoothGattServer.STATE_DISCONNECTED)):
				return "STATE_DISCONNECTED";
			default:
				return "Unknown(" + state + ')';
		}
	}

	/**
	 * Covers the same four states as dumpGattState, but the default drops the number and returns
	 * plain "Unknown". Misc.profileConnectCodeToString keeps it.
	 */
	@NotNull
	public final String profileConnectStatus(int status) {
		switch (status) {
			case ((BluetoothProfile.STATE_DISCONNECTED)):
				return "STATE_DISCONNECTED";
			case ((BluetoothProfile.STATE_CONNECTING)):
				return "STATE_CONNECTING";
			case ((BluetoothProfile.STATE_CONNECTED)):
				return "STATE_CONNECTED";
			case ((BluetoothProfile.STATE_DISCONNECTING)):
				return "STATE_DISCONNECTING";
			default:
				return "Unknown";
		}
	}

	/**
	 * Zero is matched as a literal and reported as NO_ERROR. Codes 5 and 6 are also matched as
	 * literals and named here, and anything else becomes "Unknown(n)".
	 */
	@NotNull
	public final String checkScanFailedCode(int scanFailedCode) {
		switch (scanFailedCode) {
			case 0:
				return "NO_ERROR";
			case ((ScanCallback.SCAN_FAILED_ALREADY_STARTED)):
				return "SCAN_FAILED_ALREADY_STARTED";
			case ((ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED)):
				return "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
			case ((ScanCallback.SCAN_FAILED_INTERNAL_ERROR)):
				return "SCAN_FAILED_INTERNAL_ERROR";
			case ((ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED)):
				return "SCAN_FAILED_FEATURE_UNSUPPORTED";
			case 5:
				return "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES";
			case 6:
				return "SCAN_FAILED_SCANNING_TOO_FREQUENTLY";
			default:
				return "Unknown(" + scanFailedCode + ')';
		}
	}

}
