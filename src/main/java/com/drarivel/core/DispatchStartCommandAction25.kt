/*
 * Reads the biometric-enable flag from the intent, which is false when the extra is absent, and
 * stores it in the UI state model.
 */
package com.drarivel.core

import android.content.Intent
import registry.Registry

fun CentralHost.dispatchStartCommandAction25(intent: Intent) {
    Registry.emptyToken.d("ACTION_SET_BIOMETRIC_ENABLE")
    val enable = intent.getBooleanExtra("com.taldalio.pxigo.extra_key_biometric_enable", false)
    uiStateModel.updateBiometricEnable(enable)
}
