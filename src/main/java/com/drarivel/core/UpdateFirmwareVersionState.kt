/*
 * Pushes a firmware version string into the UI state model.
 */
package com.drarivel.core

internal suspend fun CentralHost.updateFirmwareVersionState(version: String) {
	uiStateModel.updateFirmwareVersion(version)
}
