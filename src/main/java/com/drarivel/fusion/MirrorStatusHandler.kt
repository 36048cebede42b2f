/*
 * Maps mirror events onto the activity's mirroring status. MirrorEventStart sets the status to
 * true. A connect failure, each reject variant, a manual stop and a stop set it to false. Session
 * init and display resize change nothing. On a connect failure the status is cleared before
 * stopMirror() is called.
 */
package com.drarivel.fusion

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.taldalio.display_mirror.MirrorEvent
import com.taldalio.display_mirror.MirrorEventConnectFail
import com.taldalio.display_mirror.MirrorEventDisplayResize
import com.taldalio.display_mirror.MirrorEventHintIM
import com.taldalio.display_mirror.MirrorEventManualStop
import com.taldalio.display_mirror.MirrorEventReject
import com.taldalio.display_mirror.MirrorEventRejectHAndVBothNotReady
import com.taldalio.display_mirror.MirrorEventRejectHardwareNotReady
import com.taldalio.display_mirror.MirrorEventRejectVirtualCamNotReady
import com.taldalio.display_mirror.MirrorEventSessionInit
import com.taldalio.display_mirror.MirrorEventStart
import com.taldalio.display_mirror.MirrorEventStop
import com.taldalio.display_mirror.stopMirror

suspend fun PxigoMainActivity.handleMirrorStatus(event: MirrorEvent) {
    when (event) {
        is MirrorEventSessionInit -> {}
        is MirrorEventStart -> mirroringViewModel.setStatus(true)
        is MirrorEventHintIM -> withContext(Dispatchers.Main) {
            showInputLanguageTip()
        }
        is MirrorEventConnectFail -> {
            mirroringViewModel.setStatus(false)
            stopMirror()
        }
        is MirrorEventRejectHardwareNotReady,
        is MirrorEventRejectVirtualCamNotReady,
        is MirrorEventRejectHAndVBothNotReady,
        is MirrorEventReject,
        is MirrorEventManualStop,
        is MirrorEventStop -> mirroringViewModel.setStatus(false)
        is MirrorEventDisplayResize -> {}
    }
}
