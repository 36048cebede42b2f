/*
 * Returns what projectionViewModel.loadValue yields for the StartScreenMirrorOk class.
 */
package com.drarivel.fusion

import com.taldalio.network.StartScreenMirrorOk

fun PxigoMainActivity.launchMirrorServiceResult() = projectionViewModel.loadValue(
    StartScreenMirrorOk::class.java
)
