/*
 * Pushes a PC type code into the UI state model.
 */
package com.drarivel.core

internal suspend fun CentralHost.updatePcTypeState(pcType: Int) {
	uiStateModel.updatePcType(pcType)
}
