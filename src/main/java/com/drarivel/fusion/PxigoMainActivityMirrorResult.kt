/*
 * Reads the stored StartScreenMirrorOk from the projection view model, or null.
 */
package com.drarivel.fusion

import com.taldalio.network.StartScreenMirrorOk

private suspend fun PxigoMainActivity.loadMirrorResult(): StartScreenMirrorOk? {
    return projectionViewModel.loadValue(StartScreenMirrorOk::class.java)
}
