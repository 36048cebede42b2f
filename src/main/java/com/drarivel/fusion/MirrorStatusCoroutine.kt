/*
 * Maps each mirroring engine event onto the on/off status of the mirroring view model. Only a
 * start event sets it true. Connection failure, all rejection kinds, manual stop and stop set it
 * false. Session init and display resize leave it unchanged. A connection failure also calls
 * stopMirror, and an input-method hint builds its tip text on the main thread.
 */
package com.drarivel.fusion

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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 投屏状态监听协程：处理来自投屏引擎 (display_mirror) 的各种事件。
 */
internal suspend fun handleMirrorEvent(status: MirrorEvent, activity: PxigoMainActivity) {
    when (status) { //投屏各种状态
        is MirrorEventSessionInit -> {}
        is MirrorEventStart -> { activity.mirroringViewModel.setStatus(true) }
        is MirrorEventHintIM -> {
            // Suspends until the tip text has been built on the main thread.
            withContext(Dispatchers.Main){ showMirrorInputLanguageTip(activity) }
        }
        is MirrorEventConnectFail -> {
            activity.mirroringViewModel.setStatus(false)
            // Unlike the reject and stop events, a failed connection also calls stopMirror after
            // clearing the status.
            activity.stopMirror()
        }
        //硬件编码未就绪/虚拟摄像头未就绪/两者均未就绪/被拒绝/手动停止/停止
        is MirrorEventRejectHardwareNotReady,
        is MirrorEventRejectVirtualCamNotReady,
        is MirrorEventRejectHAndVBothNotReady,
        is MirrorEventReject,is MirrorEventManualStop,is MirrorEventStop -> {
            activity.mirroringViewModel.setStatus(false)
        }
        is MirrorEventDisplayResize -> {
            //只是调大小，不影响状态
        }
    }
}
