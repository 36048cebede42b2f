/*
 * Saves the access-point switch state, SSID and password into preferences.
 */
package com.drarivel.core

internal suspend fun CentralHost.applyApModeInfo(open: Boolean, ssid: String, password: String) {
	preferenceUtility.pcApSwitch = open
	preferenceUtility.ssid = ssid
	preferenceUtility.password = password
}
