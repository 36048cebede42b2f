package com.drarivel.core

/**
 * Called when PC sends firmware type information.
 */
suspend fun CentralHost.invokeFirmwareType(firmwareType: Int) {
    // Forwarded to the UI state as is, with no range check here.
    uiStateModel.updateFirmwareType(firmwareType)
}
