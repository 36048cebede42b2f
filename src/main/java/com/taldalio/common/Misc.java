/*
 * Converts Android Bluetooth scan error codes, profile connection states and bond states into text
 * for output. Each method is a pure lookup with a default branch. Unmatched input therefore still
 * yields a string that shows the raw value, and no state is kept.
 */
package com.taldalio.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Misc {

	public static final Misc INSTANCE = new Misc();

	private Misc() {
		//nop
	}

	/**
	 * Same mapping as BleUtility.checkScanFailedCode, except that 0 reads "OK". The literals 5 and
	 * 6 are named here as well.
	 */
	@NotNull
	public final String scanCallbackErrorCodeToString(int errorCode) {
		String status;
		switch (errorCode) {
			case ((ScanCallback.SCAN_FAILED_ALREADY_STARTED)):
				status = "SCAN_FAILED_ALREADY_STARTED";
				break;
			case ((ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED)):
				status = "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
				break;
			case ((ScanCallback.SCAN_FAILED_INTERNAL_ERROR)):
				status = "SCAN_FAILED_INTERNAL_ERROR";
				break;
			case ((ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED)):
				status = "SCAN_FAILED_FEATURE_UNSUPPORTED";
				break;
			case 0:
				status = "OK";
				break;
			case 5:
				status = "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES";
				break;
			case 6:
				status = "SCAN_FAILED_SCANNING_TOO_FREQUENTLY";
				break;
			default:
				status = "Unknown(" + errorCode + ')';
				break;
		}
		return status;
	}

	/**
	 * Unlike BleUtility.profileConnectStatus, unmatched codes keep their number, so 42 gives
	 * "Unknown(42)".
	 */
	@NotNull
	public final String profileConnectCodeToString(int code) {
		String test;
		switch (code) {
			case ((BluetoothProfile.STATE_CONNECTED)):
				test = "STATE_CONNECTED";
				break;
			case ((BluetoothProfile.STATE_CONNECTING)):
				test = "STATE_CONNECTING";
				break;
			case ((BluetoothProfile.STATE_DISCONNECTED)):
				test = "STATE_DISCONNECTED";
				break;
			case ((BluetoothProfile.STATE_DISCONNECTING)):
				test = "STATE_DISCONNECTING";
				break;
			default:
				test = "Unknown(" + code + ')';
				break;
		}
		return test;
	}

	/**
	 * Each branch tests for null before comparing, since comparing a null Integer with an int
	 * constant unboxes it and would throw NullPointerException. A null code falls through to
	 * "Unknown(null)", and 99 gives "Unknown(99)".
	 */
	@NotNull
	public final String bondStateToString(@Nullable @BondState Integer bondCode) {
		return bondCode!=null && bondCode==BluetoothDevice.BOND_BONDED ?
				"BOND_BONDED": (bondCode!=null && bondCode==BluetoothDevice.BOND_BONDING ?
				"BOND_BONDING" : (bondCode!=null && bondCode==BluetoothDevice.BOND_NONE ?
				"BOND_NONE" : "Unknown(" + bondCode + ')'));
	}

}
